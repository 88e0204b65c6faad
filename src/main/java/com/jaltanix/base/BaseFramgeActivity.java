/*
 * FragmentActivity counterpart of BaseActivity's registration: it adds itself to
 * JaltaNixApplication's open-screen list on create and removes itself on destroy, so exit() can
 * finish it.
 */
package com.jaltanix.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jaltanix.application.JaltaNixApplication;

public class BaseFramgeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JaltaNixApplication.getI().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        JaltaNixApplication.getI().removeActivity(this);
        super.onDestroy();
    }
}
