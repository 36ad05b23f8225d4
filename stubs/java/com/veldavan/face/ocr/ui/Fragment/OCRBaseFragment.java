/*
 * Stands in for the Aliyun face SDK's base of its OCR pages (com.veldavan.face.ocr.ui.Fragment, not
 * served): the page's layout inflated as its root view, lookups in it, and its OCR screen.
 */
package com.veldavan.face.ocr.ui.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldavan.face.ocr.ui.OCRActivity;

public abstract class OCRBaseFragment extends Fragment {
    public View mRootView;

    public abstract int getLayoutID();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutID(), container, false);
        return mRootView;
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    public OCRActivity getOCRActivity() {
        return (OCRActivity) getActivity();
    }

    /** true when the page handled the back key */
    public boolean onBackPressed() {
        return false;
    }
}
