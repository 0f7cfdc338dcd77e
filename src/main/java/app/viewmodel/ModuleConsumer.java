package app.viewmodel;

import common.ModuleTypeNames;
import app.log.LogFormatter;
import app.model.Module;
import app.model.card.ModelType;

/**
 * Consumer for the module lookup of a {@link DeviceViewModel}: kind 0 handles the result, any other kind the error.
 */
public final class ModuleConsumer implements io.reactivex.functions.Consumer<Object>, io.reactivex.rxjava3.functions.Consumer<Object> {
    public final int kind;
    public final DeviceViewModel owner;

    public ModuleConsumer(DeviceViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        // Error path: connectedModuleId is reset to 0 before the connection state is recomputed. The
        // throwable itself is not logged.
        if (kind != 0) {
            DeviceViewModel owner = this.owner;
            Throwable error = (Throwable) value;
            owner.connectedModuleId = 0L;
            owner.computeConnectionState();
            owner.logger.delegate.error(LogFormatter.format("Unable to check connectivity", new Object[0]));
            return;
        }
        DeviceViewModel owner2 = this.owner;
        Module module = (Module) value;
        owner2.logger.debug("Module with id " + owner2.moduleId + ": " + module.manufacturerName + " "
                + ModuleTypeNames.nameOf(module.moduleType) + " " + ModelType.typeNameOrNull(module.modelType));
        // Only the success path publishes a module. On error, currentModule keeps its last value.
        owner2.currentModule.postValue(module);
    }
}
