/*
 * Holds three lists. appFunctionModels and indexTemplates are typed as Object, so callers must
 * cast or inspect each element, while navBars holds Navigation items; every list is stored and
 * returned as given.
 */
package com.welmelor.app.entity;

import java.util.List;

public class NavigationBean {
    private List<Object> appFunctionModels;
    private List<Object> indexTemplates;
    private List<Navigation> navBars;

    public List<Object> getAppFunctionModels() {
        return appFunctionModels;
    }

    public void setAppFunctionModels(List<Object> appFunctionModels) {
        this.appFunctionModels = appFunctionModels;
    }

    public List<Object> getIndexTemplates() {
        return indexTemplates;
    }

    public void setIndexTemplates(List<Object> indexTemplates) {
        this.indexTemplates = indexTemplates;
    }

    public List<Navigation> getNavBars() {
        return navBars;
    }

    public void setNavBars(List<Navigation> navBars) {
        this.navBars = navBars;
    }
}
