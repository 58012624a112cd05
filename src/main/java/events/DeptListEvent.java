/*
 * Event carrying the department list. The list is stored as given, so the poster and every
 * subscriber share one instance.
 */
package events;

import com.alleno.prototype.module.patient.model.Dept;

import java.util.List;

/** Posted on the RxBus when the list of departments is known anew. */
public class DeptListEvent {
    private final List<Dept> depts;

    public DeptListEvent(List<Dept> depts) {
        this.depts = depts;
    }

    public List<Dept> getDepts() {
        return depts;
    }
}
