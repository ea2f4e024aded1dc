// Stand-in for the Facebook SDK's CallbackManager: the Activity forwards its results here, and the
// one registered for the request code (LoginManager's login) handles it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
