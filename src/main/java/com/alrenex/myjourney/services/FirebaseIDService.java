/*
 * Receives each newly issued Firebase Cloud Messaging registration token, passes it to the base
 * class and prints it to standard output.
 */
package com.alrenex.myjourney.services;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Token Of device is ==== FirebaseIDService " + token);
    }
}
