package app.data.dao;



/**
 * Room DAO of the modules table (implemented by ModuleDao; its queries are the *ModuleQuery classes).
 */
public interface ModuleDao2 {

}
