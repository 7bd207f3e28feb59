package com.alrenex.myjourney.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alrenex.myjourney.R;
import com.rilixtech.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensTheLoginForm() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("91", ((CountryCodePicker) login.findViewById(R.id.countryCodePickerLogin)).getSelectedCountryCode());
        assertEquals(View.VISIBLE, login.findViewById(R.id.mobileNoLoginLL).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.txtPasswordLogin).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLoginLogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.emailIdLoginLL).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.loginByLL).getVisibility());
    }
}
