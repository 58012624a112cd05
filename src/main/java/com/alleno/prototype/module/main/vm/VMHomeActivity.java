/*
 * Fetches the section list each time loadSections is called. It stores the list both in the
 * MessageDataEx static list read by other screens and in a LiveData for observers, and it keeps
 * the unread count that MainFragment shows.
 */
package com.alleno.prototype.module.main.vm;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.ToastHelper2;
import com.netease.nim.uikit.business.model.SectionBean;
import com.netease.nim.uikit.utils.MessageDataEx;

import java.util.List;

import api.SectionService;

/**
 * Home's data: the doctor's sections from the server, and the unread message count.
 */
public class VMHomeActivity extends ViewModel {
    private final MutableLiveData<List<SectionBean>> sections = new MutableLiveData<>();
    /**
     * Starts at 0 and is only ever set from an int, so observers never get null.
     */
    private final MutableLiveData<Integer> unread = new MutableLiveData<>(0);

    public void loadSections(Activity activity) {
        ServiceFactory.createService(SectionService.class).getSections()
                .enqueue(new HttpCallback<HttpResultNew<List<SectionBean>>>(activity) {
                    @Override
                    public void onSuccess(HttpResultNew<List<SectionBean>> result) {
                        // A reply counts only with code 0 and a non-null list. Anything else goes
                        // to onError like a transport failure: it shows a toast and leaves both
                        // the stored list and sections unchanged.
                        if (result.getCode() == 0 && result.getData() != null) {
                            // Stored before setValue, so an observer reacting to the new list
                            // already finds it in MessageDataEx.
                            MessageDataEx.setTabInfoBeanList(result.getData());
                            sections.setValue(result.getData());
                        } else {
                            onError(new TxException(result));
                        }
                    }

                    @Override
                    public void onError(TxException e) {
                        ToastHelper2.showShortToast(e.getDetailMessage());
                    }
                });
    }

    public LiveData<List<SectionBean>> getSections() {
        return sections;
    }

    public void updateUnread(int count) {
        unread.setValue(count);
    }

    public LiveData<Integer> getUnread() {
        return unread;
    }
}
