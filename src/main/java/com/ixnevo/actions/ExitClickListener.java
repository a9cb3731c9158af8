/*
 * Handles a dialog button by killing the app's own process, but only after taking the owning
 * thread's save lock, so it waits for any current lock holder.
 */
package com.ixnevo.actions;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final GameThread owner;

    ExitClickListener(GameThread thread) {
        this.owner = thread;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        synchronized (this.owner.gameState.saves.lock) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
