/*
 * Turns the title bar's image view into a patient switcher. setup() seeds the selection from the
 * current patient and makes every tap fetch the doctor's patient list anew. A good answer opens a
 * list dialog, and a failed one shows a toast. Picking a patient other than the selected one
 * updates the selection kept here and then calls the listener, which can read the new number
 * through getSelection().
 */
package menu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.ToastHelper2;

import java.util.ArrayList;
import java.util.List;

import api.PatientApi;
import dialog.ListDialog;

/**
 * The title bar's "switch patient" button: it lists the doctor's patients and, on a choice, keeps the
 * chosen in-hospital number as the selection and tells the listener.
 */
public class RightMenuHelper {
    /**
     * Called with no arguments; the listener reads the new choice through getSelection().
     */
    public interface ClickListener {
        void onClick();
    }

    /**
     * The in-hospital number of the selected patient; null until setup() gets a patient that is
     * not null.
     */
    private String selection;

    public void setup(Activity activity, Patient patient, ImageView menuView, ClickListener listener) {
        selection = patient == null ? null : patient.getIn_hospital_sn();
        menuView.setVisibility(View.VISIBLE);
        menuView.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        // Nothing is cached: every tap sends a new getMyPatients request, so the dialog always
        // lists the server's current patients.
        menuView.setOnClickListener(v -> ServiceFactory.createService(PatientApi.class).getMyPatients()
                .enqueue(new HttpCallback<HttpResultNew<List<Patient>>>(activity) {
                    @Override
                    public void onSuccess(HttpResultNew<List<Patient>> result) {
                        // A nonzero code or missing data counts as a failure and goes to this
                        // callback's own onError, so it also ends in a toast.
                        if (result.getCode() != 0 || result.getData() == null) {
                            onError(new TxException(result));
                            return;
                        }
                        showChoices(activity, result.getData(), listener);
                    }

                    @Override
                    public void onError(TxException e) {
                        ToastHelper2.showShortToast(e.getDetailMessage());
                    }
                }));
    }

    private void showChoices(Activity activity, List<Patient> patients, ClickListener listener) {
        List<CharSequence> names = new ArrayList<>();
        // Each label is name, two spaces, then number; for example a patient named A with number
        // 1002 shows as "A  1002".
        for (Patient p : patients) names.add(p.getName() + "  " + p.getIn_hospital_sn());
        ListDialog dialog = new ListDialog(activity);
        dialog.setTitle("切换患者");
        dialog.setItems(names);
        dialog.setItemClick((view, text) -> {
            // The tapped text is mapped back through its position in names, which lines up with
            // patients; if two labels are the same, both resolve to the first patient.
            String sn = patients.get(names.indexOf(text)).getIn_hospital_sn();
            // Choosing the patient already selected does nothing. TextUtils.equals treats two
            // nulls as equal, so with selection 1001, tapping "A  1002" stores 1002 and calls
            // onClick, while tapping 1001 again stays silent.
            if (!TextUtils.equals(sn, selection)) {
                selection = sn;
                listener.onClick();
            }
        });
        dialog.show();
    }

    public String getSelection() {
        return selection;
    }
}
