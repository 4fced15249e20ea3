/*
 * Keeps the app's white-pages and yellow-pages responses and current page type across restarts. It
 * Java-serializes each one to its own private file, named "wp", "yp" and "pType", and restores
 * them into RensavelApplication. saveState and loadState must use the same names.
 */
package com.rensavel.utils;

import android.content.Context;

import com.rensavel.RensavelApplication;
import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ApplicationStateSaver{

    private final RensavelApplication rensavelApplication;

    public ApplicationStateSaver(RensavelApplication rensavelApplication) {
        this.rensavelApplication = rensavelApplication;
    }

    public void saveState(){
        PagesResponse wp = rensavelApplication.getWhitePagesResponseData();
        PagesResponse yp = rensavelApplication.getYellowPagesResponseData();
        PagesTypes pType = rensavelApplication.getCurrentPageType();

        saveObject(wp, "wp");
        saveObject(yp, "yp");
        saveObject(pType, "pType");
    }

    public void loadState(){

        Object wp = loadObject("wp");
        Object yp = loadObject("yp");
        Object pType = loadObject("pType");

        // A file that is missing or unreadable yields null, so the value already held by the
        // application stays unchanged.
        if (wp!=null) rensavelApplication.setWhitePagesResponseData((PagesResponse)wp);
        if (yp!=null) rensavelApplication.setYellowPagesResponseData((PagesResponse)yp);
        if (pType!=null) rensavelApplication.setCurrentPageType((PagesTypes)pType);
    }

    private Object loadObject(String name){
        Object object = null;
        try {
            FileInputStream fileInputStream = rensavelApplication.openFileInput(name);
            ObjectInputStream objectInputStream =  new ObjectInputStream(fileInputStream);
            object = objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }

        return object;
    }

    private void saveObject(Serializable object, String name){
        try {
            // MODE_PRIVATE replaces the previous file; a null value is written as null and later
            // read back as null.
            FileOutputStream fos = rensavelApplication.openFileOutput(name, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
