// Stand-in for stfalcon's SmsVerifyCatcher: only a field type in the app, never used.
package com.stfalcon.smsverifycatcher;

public class SmsVerifyCatcher {
}
