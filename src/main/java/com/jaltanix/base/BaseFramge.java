/*
 * Fragment base that inflates base_framge once and returns the same view on later onCreateView
 * calls. On the first inflation only, it passes the host activity and the chage_style1 drawable to
 * JaltaNixApplication.applyKitKatTranslucency.
 */
package com.jaltanix.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltanix.app.R;
import com.jaltanix.application.JaltaNixApplication;

public class BaseFramge extends Fragment
{
    private View mLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mLayout != null)
        {
            ViewGroup parent = (ViewGroup)mLayout.getParent();
            if (parent != null)
            {
                // A view can have only one parent. Returning it while it is still attached to the
                // old container would throw when it is added again.
                parent.removeView(mLayout);
            }
            return mLayout;
        }
        mLayout = inflater.inflate(R.layout.base_framge, container, false);
        // Runs only on the first inflation, because the cached path returns earlier.
        JaltaNixApplication.applyKitKatTranslucency(getActivity(),
            getResources().getDrawable(R.drawable.chage_style1));
        return mLayout;
    }
    
}
