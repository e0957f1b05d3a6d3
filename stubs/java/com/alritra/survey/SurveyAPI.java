/*
 * Stand-in for the survey SDK (a service not rebuilt here): nothing to start on this machine.
 */
package com.alritra.survey;

import android.app.Application;
import android.util.Log;

public class SurveyAPI {
    private static final SurveyAPI ins = new SurveyAPI();

    public static SurveyAPI getInstance() {
        return ins;
    }

    public void onApplicationCreate(Application app) {
        Log.i("SurveyAPI", "onApplicationCreate " + app.getPackageName());
    }
}
