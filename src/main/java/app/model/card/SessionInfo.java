/*
 * Holds one recorded session: its fixed time span, its editable name, notes and type, the
 * parameters it offers, and a list of selections that starts empty.
 */
package app.model.card;

import app.data.ParameterType;
import common.Sample;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SessionInfo {

    public final long startTime, endTime;
    public String name;
    public String notes;
    public int type;
    public final List<ParameterType> availableParams;
    public final ArrayList<Sample<ParameterType, Float, Boolean>> selections;


    public SessionInfo(
        @NotNull UUID sessionUUID,
        long startTime,
        long endTime,
        String name,
        String notes,
        int type,
        @NotNull List<? extends ParameterType> availableParams
    ) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.notes = notes;
        this.type = type;

        // The cast only retypes the caller's list and makes no copy, so later changes to that list
        // show here.
        this.availableParams = (List<ParameterType>) availableParams;
        // selections is final and starts empty, so callers add samples to this same list.
        this.selections = new ArrayList<>();
    }

}
