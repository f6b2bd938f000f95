package com.welmelor.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * BaseFragment for pager pages: loadLazyData runs once per created view, when the page is first
 * shown to the user (its view exists and the pager marks it visible).
 */
public abstract class BaseLazyFragment extends BaseFragment {
    private boolean isViewCreated;
    private boolean isLazyLoaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        isLazyLoaded = false;
        super.onDestroyView();
    }

    private void tryLazyLoad() {
        if (isViewCreated && !isLazyLoaded && getUserVisibleHint()) {
            isLazyLoaded = true;
            loadLazyData();
        }
    }

    protected abstract void loadLazyData();
}
