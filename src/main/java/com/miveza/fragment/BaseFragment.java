package com.miveza.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cytetor.utils.DialogFactory;

/**
 * Base of the tab fragments: the hosting activity and the request dialog.
 */
public class BaseFragment extends Fragment {
    protected String TAG = "";
    /** The activity that hosts this fragment, set when it is attached. */
    protected Activity mainActivity;
    private Dialog mDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (Activity) context;
    }

    public void showRequestDialog(String sHint) {
        closeRequestDialog();
        mDialog = DialogFactory.creatRequestDialog(mainActivity, sHint);
        mDialog.show();
    }

    public void closeRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
