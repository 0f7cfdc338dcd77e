package app.data.dao;

import io.reactivex.Flowable;



/**
 * Room DAO of the modules table (implemented by ModuleDaoImpl; its queries are the *ModuleQuery classes).
 */
public interface ModuleDao {

    /** Number of rows in `modules`, re-emitted whenever the table changes (ModelStore logs it). */
    Flowable<Integer> moduleCount();
}
