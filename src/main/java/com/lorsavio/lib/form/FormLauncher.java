/*
 * Static helpers that build an Intent for a form screen and start it. startForm and
 * startFormWithData go through launchFormClass with FormActivity.class and no title, and
 * startFormClass passes its own class and title. Every path ends in launchForm. That method hides
 * the caller's progress dialog when the caller is an AbstractBasicActivity and always puts the
 * form data under "EXTRA_DATA". It adds the title, main id and both maps only when they are
 * non-null. It then starts the activity plainly, or for a result when a request code is given.
 */
package com.lorsavio.lib.form;

import android.app.Activity;
import android.content.Intent;

import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.lib.form.activity.FormActivity;

import java.util.HashMap;

public class FormLauncher {
    public static void startForm(Activity caller, ICreateForm formData, String mainId,
                                 HashMap<String, String> params, HashMap<String, String> urlParams,
                                 Integer requestCode){
        launchFormClass(caller, FormActivity.class, formData, mainId, params, urlParams, requestCode);
    }

    public static void startFormWithData(Activity caller, ICreateForm formData, HashMap<String, String> params,
                                           Integer requestCode){
        // Passes null for the main id and URL parameters, so neither "EXTRA_DATAID" nor "param" is
        // put on the intent.
        launchFormClass(caller, FormActivity.class, formData, null, params, null, requestCode);
    }

    public static void startFormClass(Activity caller, Class<?> formClass, ICreateForm formData, String formTitle,
                                      Integer requestCode){
        // Passes the title but no main id or maps, so only "EXTRA_DATA" and "EXTRA_TITLE" can be
        // set.
        launchForm(caller, formClass, formData, formTitle, null, null, null, requestCode);
    }

    public static void launchForm(Activity caller, Class<?> formClass, ICreateForm formData, String formTitle, String mainId,
                                         HashMap<String, String> params, HashMap<String, String> urlParams,
                                         Integer requestCode){
        // The progress dialog is hidden only for callers of that base type; other activities are
        // started without this step.
        if(caller instanceof AbstractBasicActivity){
            ((AbstractBasicActivity) caller).hideProgressDialog();
        }
        Intent intent = new Intent(caller, formClass);
        // Put even when formData is null, so the target always finds the "EXTRA_DATA" key.
        intent.putExtra("EXTRA_DATA", formData);
        if (formTitle != null) {
            intent.putExtra("EXTRA_TITLE", formTitle);
        }

        if (mainId != null) {
            intent.putExtra("EXTRA_DATAID", mainId);
        }

        if(params != null){
            // HashMap is Serializable, so each map travels as a serializable extra under its own
            // key.
            intent.putExtra("DATA", params);
        }

        if(urlParams != null){
            intent.putExtra("param", urlParams);
        }

        // A null code means no result is expected; a code such as 5 comes back to the caller's
        // onActivityResult with requestCode 5.
        if(requestCode == null){
            caller.startActivity(intent);
        }
        else{
            caller.startActivityForResult(intent, requestCode);
        }
    }

    public static void launchFormClass(Activity caller, Class<?> formClass, ICreateForm formData, String mainId,
                                         HashMap<String, String> params, HashMap<String, String> urlParams,
                                         Integer requestCode){
        // Always passes a null title, so "EXTRA_TITLE" is never set on this path.
        launchForm(caller, formClass,formData, null, mainId, params, urlParams, requestCode);
    }
}
