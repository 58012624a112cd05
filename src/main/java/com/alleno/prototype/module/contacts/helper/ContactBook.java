/*
 * Reloads the device's contact book with two chained requests: departments first, then doctors.
 * Both are written to Room only when both replies succeed. A failed or non-zero departments reply
 * goes to that callback's onError, so the doctors request is never sent. The caller's done
 * runnable runs once on each path, whether success, bad reply or network error.
 */
package com.alleno.prototype.module.contacts.helper;

import com.alleno.prototype.module.contacts.model.ContactDept;
import com.alleno.prototype.module.contacts.model.ContactDoctor;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.room.RoomDbApp;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;

import java.util.List;

import api.ContactApi;

/** The contact book kept on the device (Room): reloaded from the server, read by the contact screens. */
public class ContactBook {
    /** Replaces the cached departments and doctors with the server's; done runs either way (on failure the cache stays). */
    public static void refresh(Runnable done) {
        // One service instance serves both chained requests.
        ContactApi api = ServiceFactory.createService(ContactApi.class);
        api.getDepts().enqueue(new HttpCallback<HttpResultNew<List<ContactDept>>>() {
            @Override
            public void onSuccess(HttpResultNew<List<ContactDept>> depts) {
                // Code 0 means success here. Any other code, or a null list, is turned into the
                // error path.
                if (depts.getCode() != 0 || depts.getData() == null) {
                    onError(new TxException(depts));
                    return;
                }
                api.getDoctors().enqueue(new HttpCallback<HttpResultNew<List<ContactDoctor>>>() {
                    @Override
                    public void onSuccess(HttpResultNew<List<ContactDoctor>> doctors) {
                        // A bad doctors reply leaves both tables untouched, so the cache never
                        // pairs new departments with old doctors.
                        if (doctors.getCode() == 0 && doctors.getData() != null) {
                            RoomDbApp db = RoomDbApp.Companion.getInstance();
                            // Each table is cleared before its insert, so entries the server
                            // dropped disappear. An empty list from the server empties that table.
                            db.contactDeptDao().deleteAll();
                            db.contactDeptDao().insertAll(depts.getData());
                            db.contactDoctorDao().deleteAll();
                            db.contactDoctorDao().insertAll(doctors.getData());
                        }
                        // Runs after the writes, so a caller that reads the cache again, as
                        // ContactInfoActivity does, sees the new data.
                        done.run();
                    }

                    @Override
                    public void onError(TxException e) {
                        done.run();
                    }
                });
            }

            @Override
            public void onError(TxException e) {
                done.run();
            }
        });
    }
}
