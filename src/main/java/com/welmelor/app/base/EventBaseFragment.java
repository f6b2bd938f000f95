package com.welmelor.app.base;

/**
 * BaseFragment whose subclass always receives EventBus events through its @Subscribe methods.
 */
public abstract class EventBaseFragment extends BaseFragment {

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
