/*
 * Mutable description of a hardware module: two numeric type codes, maker, firmware and serial
 * strings, an enum set of supported parameters and an optional id. One constructor stores the
 * values as given, and a second routes through it after clearing the id when a mask bit is set. A
 * shared DEFAULT instance has FUNC_SPO2 as its only supported parameter. Equality covers all seven
 * fields, while hashing and toString pass the two int codes through lookup helpers.
 */
package app.model;

import app.data.ParameterType;

import app.model.card.ModelType;

import common.ModuleTypeNames;

import enums.ModeTable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import java.util.EnumSet;

public final class Module {

    /**
     * Nullable; null when the masked constructor clears it, and hashed as 0 then.
     */
    public Long moduleId;

    public int moduleType;

    public int modelType;

    public String manufacturerName;

    public String firmwareVersion;

    public String serialNumber;

    /**
     * Stored as the caller's own set rather than a copy, so later changes to that set show through
     * here.
     */
    public EnumSet<ParameterType> supportedParameters;

    public static final Companion Companion = new Companion(null);

    /**
     * Type code 5, model code 1, empty strings, id 0, and FUNC_SPO2 as the sole supported
     * parameter.
     */
    public static final Module DEFAULT = new Module(5, 1, "", "", "", EnumSet.<ParameterType>of(ParameterType.FUNC_SPO2), 0L);

    /**
     * Holds no members; its constructor ignores the marker argument.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }

    public Module(
            int moduleType,
            int modelType,
            String manufacturerName,
            String firmwareVersion,
            String serialNumber,
            EnumSet<ParameterType> supportedParameters,
            Long moduleId
    ) {
        this.moduleType = moduleType;
        this.modelType = modelType;
        this.manufacturerName = manufacturerName;
        this.firmwareVersion = firmwareVersion;
        this.serialNumber = serialNumber;
        this.supportedParameters = supportedParameters;
        this.moduleId = moduleId;
    }

    // bit 0x40 of the mask leaves the id unset
    public Module(
            int moduleType,
            int modelType,
            String manufacturerName,
            String firmwareVersion,
            String serialNumber,
            EnumSet<ParameterType> supportedParameters,
            Long moduleId,
            int paramCnt
    ) {
        // For example paramCnt 0x41 has the 0x40 bit set, so the id passed in becomes null, while
        // 0x01 keeps it.
        this(
                moduleType,
                modelType,
                manufacturerName,
                firmwareVersion,
                serialNumber,
                supportedParameters,
                (paramCnt & 0x40) != 0 ? null : moduleId
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Module)) {
            return false;
        }
        Module other = (Module) o;
        if (moduleType != other.moduleType) {
            return false;
        }
        if (modelType != other.modelType) {
            return false;
        }
        if (!Intrinsics.areEqual(manufacturerName, other.manufacturerName)) {
            return false;
        }
        if (!Intrinsics.areEqual(firmwareVersion, other.firmwareVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(serialNumber, other.serialNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(supportedParameters, other.supportedParameters)) {
            return false;
        }
        if (!Intrinsics.areEqual(moduleId, other.moduleId)) {
            return false;
        }
        return true;
    }

    /**
     * Int codes hash through ModeTable.hashOf; the three strings and the set are dereferenced
     * directly, so they must be non-null, while a null id adds 0.
     */
    @Override
    public int hashCode() {
        int result = ModeTable.hashOf(moduleType) * 31;
        result = (ModeTable.hashOf(modelType) + result) * 31;
        result = (manufacturerName.hashCode() + result) * 31;
        result = (firmwareVersion.hashCode() + result) * 31;
        result = (serialNumber.hashCode() + result) * 31;
        result = (supportedParameters.hashCode() + result) * 31;
        return result + (moduleId == null ? 0 : moduleId.hashCode());
    }

    @Override
    public String toString() {
        // The two codes are shown by name through ModuleTypeNames.nameOf and
        // ModelType.typeNameOrNull, and the id is labelled id.
        return new StringBuilder("Module(moduleType=").append(ModuleTypeNames.nameOf(moduleType))
                .append(", modelType=").append(ModelType.typeNameOrNull(modelType)).append(", manufacturerName=")
                .append(manufacturerName).append(", firmwareVersion=").append(firmwareVersion)
                .append(", serialNumber=").append(serialNumber).append(", supportedParameters=")
                .append(supportedParameters).append(", id=").append(moduleId).append(')').toString();
    }
}
