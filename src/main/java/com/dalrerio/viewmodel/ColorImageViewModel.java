package com.dalrerio.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.dalrerio.data.repository.ImgListRepository;

/**
 * View model of a category's picture list; holds the picture repository the component hands in.
 */
public class ColorImageViewModel extends AndroidViewModel {
    private final ImgListRepository repository;

    public ColorImageViewModel(Application application, ImgListRepository repository) {
        super(application);
        this.repository = repository;
    }
}
