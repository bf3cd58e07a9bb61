package com.misavo.mpo.helpers;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.misavo.mpo.MPO;
import com.misavo.mpo.R;
import com.misavo.mpo.SplashScreen;
import com.misavo.mpo.ws.IWSDelegate;
import com.misavo.mpo.ws.WSRequest;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads each model type in turn from the web service and replaces its local table, advancing a
 * progress dialog one step per type. Instances keep per-step state in fields, so one instance
 * drives one run.
 */
public class DataUpdate {
    private String WSURI = null;
    private JSONObject JObj = null;
    private int index  = 0;
    private Class<?> modelClass = null;
    private String class_name = null;
    private Constructor modelConstructor = null;
    private Constructor emptyConstructor = null;
    private String elements = null;
    private String element = null;
    private String pathfile = null;
    private Method methodGetElements = null;
    private Method methodGetElement = null;
    private Method methodGetJsonFileName = null;
    private JSONArray ALL = null;
    private Method methodInsert = null;
    private Object model = null;
    private SplashScreen ctx = null;
    private ProgressDialog myPd_bar = null;
    private int lastUpdate = 0;
    private MyDatabase db;
    String[] models_drupal = {"Chapters", "Files", "Other_pages", "Pathologies", "Pictures", "Videos", "Pages", "Sections"};
    String[] models_strapi = {"Chapters", "Files", "Other_pages", "Pathologies", "Pictures", "Videos", "Pages", "PagesPathologies", "Annexes", "Sections" };
    /**
     * The array order is the download order. Each name must match a class in the models package
     * and an insert<Name> method on MyDatabase, because nextDownload resolves both by reflection.
     */
    String[] models = AppConstant.currentEnv == AppConstant.EnvType.DRUPAL ? models_drupal : models_strapi;
    /**
     * Each message adds one step to the dialog. The no-argument Handler runs on the looper of the
     * thread that created this DataUpdate.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            myPd_bar.incrementProgressBy(1);
        }
    };

    /**
     * The dialog is shown at once and cannot be closed by touching outside it. Call nextDownload()
     * to start with models[0]. lastUpdate is passed to updateUpdate only after the last model has been
     * stored.
     */
    public DataUpdate(SplashScreen ctx, MyDatabase db, String WSURI, int lastUpdate){
        this.db = db;
        this.ctx = ctx;
        this.WSURI = WSURI;
        this.lastUpdate = lastUpdate;

        myPd_bar = new ProgressDialog(this.ctx);
        myPd_bar.setMessage(this.ctx.getResources().getString(R.string.miseajourencours));
        myPd_bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        myPd_bar.setProgress(0);
        myPd_bar.setMax(models.length);
        myPd_bar.setCanceledOnTouchOutside(false);
        myPd_bar.show();// show it
    }

    /**
     * Resolves models[index] by reflection: its JSONObject and no-argument constructors, and db's
     * insert<Name> method. An empty instance then supplies the endpoint path and JSON keys. Any
     * reflection exception is only printed, and no further model is downloaded.
     */
    public void nextDownload(){
        Log.i("MPO", "next step");
        class_name = models[index];
        Log.e("MPO", "next download, class_name= " + class_name);
        try {
            modelClass = Class.forName("com.misavo.mpo.models."+class_name);
            modelConstructor = modelClass.getConstructor(JSONObject.class);
            emptyConstructor = modelClass.getConstructor();
            methodInsert = db.getClass().getMethod("insert"+class_name, modelClass);
            model =  emptyConstructor.newInstance();
            methodGetElements = model.getClass().getMethod("getStrElements");
            methodGetElement = model.getClass().getMethod("getStrElement");
            methodGetJsonFileName = model.getClass().getMethod("getJsonFileName");
            elements = (String) methodGetElements.invoke(model);
            element = (String) methodGetElement.invoke(model);
            pathfile = (String) methodGetJsonFileName.invoke(model);
            Log.e("MPO", "URL : "+WSURI + pathfile);
            getData(WSURI + pathfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a successful, non-null, parseable response continues the chain. A null result ends it
     * without changing index; a parse error and onFaillure end it and open the app on what is stored.
     */
    public void getData(final String url){
        new WSRequest().getData(url, new IWSDelegate() {
            @Override
            public void onSuccess(int code, Object result) {
                if (result != null){
                    String json = (String)result;
                    Log.e("MPO", url + ", result: "+json);
                    try {
                        JObj = new JSONObject(json);
                        Log.e("MPO", "MPOLO DL JSON OK");
                        // insert the downloaded data into the local database
                        updateDatas();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFaillure(code, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFaillure(int code, Object result) {
                Log.e("MPO", "MPOLO DOWNLOAD FILE null");
                myPd_bar.dismiss();
                ctx.splashTread.start();
            }
        });
    }

    /**
     * The table is emptied before any row is inserted, in one transaction with the inserts, so a
     * failing item leaves the table as it was. Each item of the array must wrap its row under the
     * key element, e.g. {"chapter": {...}} for Chapters.
     */
    private void updateDatas() throws Exception {
        try {
            ALL = JObj.getJSONArray(elements);

            // EMPTY TABLE WITH NAME = CLASS_NAME
            db.database.beginTransaction();
            try {
                db.emptyTable(class_name);
                for(int i=0; i<ALL.length(); i++) {
                    JSONObject item = (JSONObject) ALL.get(i);
                    Object aModel = modelConstructor.newInstance(item.getJSONObject(element));
                    methodInsert.invoke(db, aModel);
                }
                db.database.setTransactionSuccessful();
            } finally {
                db.database.endTransaction();
            }

            Log.i("MPO", "MODELS : " +models.length+" - index : "+ index);
            if(myPd_bar.getProgress() <=  myPd_bar.getMax()){
                handle.sendMessage(handle.obtainMessage());
                // the step above is handled later, so the progress read here is still the previous one
                if(myPd_bar.getProgress() + 1 ==  myPd_bar.getMax()){
                    // close the progress bar dialog
                    myPd_bar.dismiss();
                }
            }

            // The next download starts from inside this callback, so the models run strictly one
            // after another. After the last one, lastUpdate is recorded and the splash thread starts.
            if(index< models.length-1) {
                index++;
                nextDownload();
            } else {
                MPO.getInstance().db.updateUpdate(lastUpdate);
                ctx.splashTread.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // the chain stops here: open the app on what is stored
            myPd_bar.dismiss();
            ctx.splashTread.start();
        }
    }
}
