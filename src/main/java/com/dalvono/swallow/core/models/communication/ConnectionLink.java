/*
 * Describes each communication link as a fixed pair of ConnectionNode endpoints. Each link is a
 * singleton nested subclass that passes its two nodes to the base constructor, which stores them
 * for getNode and getOtherNode. App is the first endpoint of the app links and of Idle, while the
 * hub links start at Hub.
 */
package com.dalvono.swallow.core.models.communication;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ConnectionLink {
    /**
     * The first endpoint. For every link here other than HubToCloud and HubToSensor, it is App.
     */
    private final ConnectionNode node;
    /**
     * The second endpoint. Idle pairs App with the None node, so every link has two non-null
     * nodes, with None filling the far end.
     */
    private final ConnectionNode otherNode;

    public final ConnectionNode getNode() {
        return this.node;
    }

    public final ConnectionNode getOtherNode() {
        return this.otherNode;
    }

    private ConnectionLink(ConnectionNode node, ConnectionNode otherNode) {
        this.node = node;
        this.otherNode = otherNode;
    }

    /**
     * The nested singletons call this with a null marker, which is ignored. The private
     * constructor does the storing.
     */
    public ConnectionLink(ConnectionNode node, ConnectionNode otherNode, DefaultConstructorMarker marker) {
        this(node, otherNode);
    }

    public static final class AppToCloud extends ConnectionLink {
        public static final AppToCloud INSTANCE = new AppToCloud();

        private AppToCloud() {
            super(ConnectionNode.App.INSTANCE, ConnectionNode.Cloud.INSTANCE, null);
        }
    }

    public static final class AppToHub extends ConnectionLink {
        public static final AppToHub INSTANCE = new AppToHub();

        private AppToHub() {
            super(ConnectionNode.App.INSTANCE, ConnectionNode.Hub.INSTANCE, null);
        }
    }

    public static final class AppToPublisher extends ConnectionLink {
        public static final AppToPublisher INSTANCE = new AppToPublisher();

        private AppToPublisher() {
            super(ConnectionNode.App.INSTANCE, ConnectionNode.Publisher.INSTANCE, null);
        }
    }

    public static final class AppToSensor extends ConnectionLink {
        public static final AppToSensor INSTANCE = new AppToSensor();

        private AppToSensor() {
            super(ConnectionNode.App.INSTANCE, ConnectionNode.Sensor.INSTANCE, null);
        }
    }

    public static final class AppToUSB extends ConnectionLink {
        public static final AppToUSB INSTANCE = new AppToUSB();

        /**
         * The endpoints of this link are the App node and the Usb node.
         */
        private AppToUSB() {
            super(ConnectionNode.App.INSTANCE, ConnectionNode.Usb.INSTANCE, null);
        }
    }

    /**
     * Hub-side links start at Hub, so filtering on getNode separates them from the app-side links.
     */
    public static final class HubToCloud extends ConnectionLink {
        public static final HubToCloud INSTANCE = new HubToCloud();

        private HubToCloud() {
            super(ConnectionNode.Hub.INSTANCE, ConnectionNode.Cloud.INSTANCE, null);
        }
    }

    public static final class HubToSensor extends ConnectionLink {
        public static final HubToSensor INSTANCE = new HubToSensor();

        private HubToSensor() {
            super(ConnectionNode.Hub.INSTANCE, ConnectionNode.Sensor.INSTANCE, null);
        }
    }

    /**
     * Uses ConnectionNode.None as the far end, so getOtherNode().getName() returns "None" rather
     * than null.
     */
    public static final class Idle extends ConnectionLink {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(ConnectionNode.App.INSTANCE, ConnectionNode.None.INSTANCE, null);
        }
    }
}
