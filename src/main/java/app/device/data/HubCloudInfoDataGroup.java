/*
 * Immutable snapshot of the hub's cloud broker settings (URI, topic prefix and client id) and its
 * current broker connection state, reported under GROUP_HUB_CLOUD_INFO. Equality, hashing and the
 * text form all cover the same four fields.
 */
package app.device.data;

import java.util.Objects;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import data.CommandCode;
import device.protocol2.CloudConnectionState;

public class HubCloudInfoDataGroup
        extends CommandCode
        implements GroupProvider {

    public final String cloudBrokerUri;
    public final String cloudBrokerTopicPrefix;
    public final String cloudClientId;
    public final CloudConnectionState hubCloudBrokerConnectionState;

    public HubCloudInfoDataGroup(String cloudBrokerUri,
                                 String cloudBrokerTopicPrefix,
                                 String cloudClientId,
                                 CloudConnectionState hubCloudBrokerConnectionState) {
        // Every instance passes the constant 9 to CommandCode. Each data group class here that
        // extends CommandCode passes its own distinct constant.
        super(9);
        this.cloudBrokerUri = cloudBrokerUri;
        this.cloudBrokerTopicPrefix = cloudBrokerTopicPrefix;
        this.cloudClientId = cloudClientId;
        this.hubCloudBrokerConnectionState = hubCloudBrokerConnectionState;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HUB_CLOUD_INFO;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HubCloudInfoDataGroup that = (HubCloudInfoDataGroup) o;
        // The strings go through Objects.equals, so two null values match. The connection state is
        // an enum and compares by identity.
        return Objects.equals(cloudBrokerUri, that.cloudBrokerUri) &&
               Objects.equals(this.cloudBrokerTopicPrefix, that.cloudBrokerTopicPrefix) &&
               Objects.equals(cloudClientId, that.cloudClientId) &&
               hubCloudBrokerConnectionState == that.hubCloudBrokerConnectionState;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal groups get equal hash codes, as
        // hash-based collections require.
        return Objects.hash(cloudBrokerUri, cloudBrokerTopicPrefix, cloudClientId, hubCloudBrokerConnectionState);
    }

    @Override
    public String toString() {
        return "HubCloudInfoDataGroup{" +
               "cloudBrokerURI='" + cloudBrokerUri + '\'' +
               ", cloudBrokerTopicPrefix='" + cloudBrokerTopicPrefix + '\'' +
               ", cloudClientID='" + cloudClientId + '\'' +
               ", hubCloudBrokerConnectionState=" + hubCloudBrokerConnectionState +
               '}';
    }
}
