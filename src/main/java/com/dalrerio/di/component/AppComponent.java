/*
 * Declares the graph's entry points: app injection and creating per-activity view injectors.
 */
package com.dalrerio.di.component;

import com.dalrerio.App;
import com.dalrerio.di.module.ViewModelModule;

public interface AppComponent {

    ViewInjector createViewInjector(ViewModelModule viewModelModule);

    void injectApp(App app);
}
