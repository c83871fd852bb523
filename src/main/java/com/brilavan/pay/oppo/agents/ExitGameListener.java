/*
 * SDK exit callback: once the game center confirms the exit, it closes the app through
 * OppoSessionHelper with the setter's activity.
 */
package com.brilavan.pay.oppo.agents;

import com.nearme.game.sdk.callback.GameExitCallback;
import com.brilavan.pay.oppo.config.OppoSessionHelper;

class ExitGameListener implements GameExitCallback
{
    final ExitCallbackSetter setter;

    ExitGameListener(ExitCallbackSetter setter)
    {
        this.setter = setter;
    }

    @Override
    public void exitGame() {
        OppoSessionHelper.exitApp(setter.activity);
    }
}
