/*
 * Builds optional views from a class name stored in a string resource, so an app can override that
 * resource to supply its own view. The named class must implement FormViewCreator and have a
 * public no-arg constructor. A null context, the literal resource value "null", or any reflection
 * or creation failure gives null, so callers must handle a missing view.
 */
package com.lorsavio.form.view.contract;

import android.content.Context;
import android.view.View;

import com.lorsavio.form.R;

public class FormViewFactory {

    public static View createSelectView(Context context) {
        if (context == null) {
            return null;
        }
        String className = context.getString(R.string.form_viewcreator_selectview);
        if ("null".equals(className)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            FormViewCreator creator = (FormViewCreator) clazz.newInstance();
            return creator.createFormView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static View createTopBar(Context context) {
        if (context == null) {
            return null;
        }
        String className = context.getString(R.string.form_viewcreator_topbar);
        if("null".equals(className)){
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            FormViewCreator creator = (FormViewCreator) clazz.newInstance();
            return creator.createFormView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
