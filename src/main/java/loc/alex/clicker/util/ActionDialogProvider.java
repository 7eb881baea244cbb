/*
 * Shows yes/no confirmation dialogs for resetting or deleting a counter. On yes, it starts the
 * storage change in a background AsyncTask and reports the list position to the ActionCallbacks.
 * resetAction and deleteAction set the message and the positive button, then showDialog adds the
 * shared title, the no button and cancel handling. The callbacks object also serves as the dialog
 * Context, so it has to be a Context such as an activity.
 */
package loc.alex.clicker.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import loc.alex.clicker.R;

/**
 * Дает возможность управлять состоянием счетчика и показывает
 * форму, с дальнейшим выполнением действий.
 */
public class ActionDialogProvider {
    /**
     * Receives onReset and onDelete, and is also cast to Context for the dialog builder, so an
     * implementation that is not a Context fails with ClassCastException.
     */
    private ActionCallbacks activity;

    public ActionDialogProvider(ActionCallbacks activity) {
        this.activity = activity;
    }

    /**
     * Показывает сообщение с подверждением сброса счетчика,
     * при позитивном ответе сбрасывает счетчик
     *
     * @param pos счетчик на котором происходит обновление
     */
    public void resetAction(int pos, String counterId) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activity);
        builder.setMessage(R.string.reset_dialog_text).
                setPositiveButton(R.string.yes, new ResetOnClickListener(pos, counterId));
        showDialog(builder);
    }

    /**
     * Показывает сообщение с подверждением удаления счетчика,
     * при позитивном ответе удаляет счетчик
     *
     * @param pos счетчик на котором происходит обновление
     */
    public void deleteAction(int pos, String counterId) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activity);
        builder.setMessage(R.string.delete_dialog_text).
                setPositiveButton(R.string.yes, new DeleteOnClickListener(pos, counterId));
        showDialog(builder);
    }

    /**
     * The no button and cancelling do nothing, so backing out leaves both storage and the list as
     * they were.
     */
    private void showDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.alertTitle).
                setCancelable(true).
                setNegativeButton(R.string.no, new EmptyOnClickListener()).
                setOnCancelListener(new EmptyOnCancelListener());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Captures the position and name when the dialog is built, and passes the position back
     * unchanged on yes.
     */
    private class ResetOnClickListener implements DialogInterface.OnClickListener {
        private int position;
        private String counterId;

        public ResetOnClickListener(int position, String counterId) {
            this.position = position;
            this.counterId = counterId;
        }

        public void onClick(DialogInterface dialog, int which) {
            AsyncTask<Void, Void, Void> counterReseter = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    DataHelper.saveCounter(counterId, 0);
                    return null;
                }
            };
            counterReseter.execute();
            // Called right after the task starts, not when it finishes, so the list can show 0
            // before the stored value has been written.
            activity.onReset(position);
        }
    }

    private class DeleteOnClickListener implements DialogInterface.OnClickListener {
        private String counterId;
        private int position;

        public DeleteOnClickListener(int position, String counterId) {
            this.counterId = counterId;
            this.position = position;
        }

        public void onClick(DialogInterface dialog, int which) {
            AsyncTask<Void, Void, Void> counterDeleter = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    DataHelper.deleteCounter(counterId);
                    return null;
                }
            };
            counterDeleter.execute();
            // As with reset, the row is removed from the list without waiting for the background
            // delete to finish.
            activity.onDelete(position);
        }
    }

    /**
     * Does nothing, so the no button only dismisses the dialog.
     */
    private class EmptyOnClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    private class EmptyOnCancelListener implements DialogInterface.OnCancelListener {
        public void onCancel(DialogInterface dialog) {
        }
    }
}
