/*
 * PARAMETER_GROUP message carrying one group's data: the request type that caused it, the
 * ParameterGroup it belongs to and the GroupProvider holding the payload. The group is passed
 * separately, so nothing checks that it matches provider.getGroup(). toString relies on the
 * provider's own toString.
 */
package response;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import device.protocol.MessageType;
import device.protocol.RequestType;
import protocol.Message;

public class DataGroupResponse extends Message {

    public final RequestType originatingType;
    public final ParameterGroup dataGroupType;
    public final GroupProvider groupData;

    public DataGroupResponse(RequestType originatingType, ParameterGroup group, GroupProvider provider) {
        super(MessageType.PARAMETER_GROUP);
        this.originatingType = originatingType;
        dataGroupType = group;
        groupData = provider;
    }

    @Override
    public String toString() {
        return "DataGroupResponse{" +
                "originatingType=" + originatingType +
                ", dataGroupType=" + dataGroupType +
                ", groupData=" + groupData +
                '}';
    }
}
