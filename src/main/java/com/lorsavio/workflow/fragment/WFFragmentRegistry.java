/*
 * Maps business keys to class names and builds workflow fragments or form creators by reflection.
 * createFragment2 tries a FragmentCreator class first and falls back to a direct fragment class. A
 * missing key, a reflection failure or a wrong type all yield null. The maps are filled once in
 * the static initializer and only read afterwards.
 */
package com.lorsavio.workflow.fragment;

import android.text.TextUtils;

import com.lorsavio.form.util.ICreateForm;
import com.lorsavio.workflow.support.FragmentCreator;

import java.util.HashMap;

public class WFFragmentRegistry {
    private static final HashMap<String,String> formCreatorClassNames=new HashMap<>();
    /**
     * Business key to FragmentCreator class name, checked first by createFragment2.
     */
    private static final HashMap<String,String> creatorClassNames=new HashMap<>();
    /**
     * Business key to AbstractWFFragment subclass name, used when no creator produced a fragment.
     */
    private static final HashMap<String,String> fragmentClassNames=new HashMap<>();
    private static final HashMap<String,String> labels=new HashMap<>();
    static {
        creatorClassNames.put("8AB65ADD5E84493695E644955D5EB475","com.lorsavio.yum.allocategoods.fragmentcreator.AllocateApproveWFFragmentCreator");
        fragmentClassNames.put("7ADA6C3EA8A23D5AE050840A063960A0","com.lorsavio.yum.fragment.YumLeaveFragment");
        fragmentClassNames.put("7ADA6C3EA8A13D5AE050840A063960A0","com.lorsavio.yum.fragment.YumStoreAddrChangeFragment");
        fragmentClassNames.put("7ADA6C3EA8A33D5AE050840A063960A0","com.lorsavio.yum.fragment.YumStoreSaleTimeFragment");
        fragmentClassNames.put("7ABF386E083281F2E050840A0639581B","com.lorsavio.yum.fragment.YumStoreImageChangeDetailFragment");
    }

    public static String getLabel(String bizKey) {
        return labels.get(bizKey);
    }

    public static ICreateForm createFormCreator(String bizKey){
        ICreateForm creator = null;

        String clzName=formCreatorClassNames.get(bizKey);
        if(clzName!=null){
            try {
                // newInstance needs a public no-argument constructor, and any failure is caught
                // and leaves creator null.
                Class c= Class.forName(clzName);
                creator=(ICreateForm)c.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return creator;
    }

    public static AbstractWFFragment createFragment2(String bizKey){
        AbstractWFFragment fragment=null;
        String clzName=creatorClassNames.get(bizKey);
        // TextUtils.isEmpty covers both an absent key and an empty name.
        if(!TextUtils.isEmpty(clzName)){
            try{
                Class c= Class.forName(clzName);
                FragmentCreator creator=(FragmentCreator)c.newInstance();
                fragment=creator.createFragment();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Also reached when the creator threw or returned null, so the direct class is tried next.
        if(fragment==null){
            String fragmentClassName=fragmentClassNames.get(bizKey);
            if(TextUtils.isEmpty(fragmentClassName)){
                return null;
            }

            try{
                Class c= Class.forName(fragmentClassName);
                // A class that is not an AbstractWFFragment throws ClassCastException here, which
                // is caught and returns null.
                return (AbstractWFFragment)c.newInstance();
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }
        }

        return fragment;
    }
}
