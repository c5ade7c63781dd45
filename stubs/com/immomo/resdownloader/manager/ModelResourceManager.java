// Stand-in for the model downloader: a model is the file of that name in the app's
// files/models folder; null when it is absent.
package com.immomo.resdownloader.manager;

import com.mm.mmutil.app.AppContext;

import java.io.File;

public class ModelResourceManager {
    private static final ModelResourceManager INSTANCE = new ModelResourceManager();

    public static ModelResourceManager getInstance() {
        return INSTANCE;
    }

    public File getResource(String name) {
        File file = new File(new File(AppContext.getContext().getFilesDir(), "models"), name);
        return file.exists() ? file : null;
    }

    // Nothing to download or load beyond the file itself.
    public File getResourceThenLoad(String name) {
        return getResource(name);
    }
}
