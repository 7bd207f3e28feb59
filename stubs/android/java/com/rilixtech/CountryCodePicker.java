// Stand-in for the rilixtech CountryCodePicker: shows "+<code>", starts on India and picks a country from a dialog list.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CountryCodePicker extends LinearLayout {
    /**
     * Only these eight countries can be shown, picked or set in this stub, while the library's
     * picker lists countries worldwide.
     */
    private static final Country[] COUNTRIES = {
            new Country("91", "India"),
            new Country("977", "Nepal"),
            new Country("880", "Bangladesh"),
            new Country("94", "Sri Lanka"),
            new Country("971", "United Arab Emirates"),
            new Country("65", "Singapore"),
            new Country("44", "United Kingdom"),
            new Country("1", "United States")
    };

    private TextView codeText;
    private Country selectedCountry = COUNTRIES[0];
    private OnCountryChangeListener onCountryChangeListener;

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        codeText = new TextView(context);
        codeText.setText("+" + selectedCountry.getPhoneCode());
        addView(codeText);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryList();
            }
        });
    }

    private void showCountryList() {
        String[] items = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            items[i] = COUNTRIES[i].getName() + " +" + COUNTRIES[i].getPhoneCode();
        }
        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectCountry(COUNTRIES[which]);
            }
        }).show();
    }

    private void selectCountry(Country country) {
        selectedCountry = country;
        codeText.setText("+" + country.getPhoneCode());
        if (onCountryChangeListener != null) {
            onCountryChangeListener.onCountrySelected(country);
        }
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        onCountryChangeListener = listener;
    }

    public void setCountryForPhoneCode(int phoneCode) {
        for (Country country : COUNTRIES) {
            if (Integer.parseInt(country.getPhoneCode()) == phoneCode) {
                selectCountry(country);
                return;
            }
        }
    }

    public String getSelectedCountryCode() {
        return selectedCountry.getPhoneCode();
    }
}
