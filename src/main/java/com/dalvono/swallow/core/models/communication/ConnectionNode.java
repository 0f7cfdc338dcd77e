/*
 * Defines the named endpoints that ConnectionLink joins. Each endpoint is a singleton subclass
 * whose private constructor passes a fixed name to the base class. As a result, getName returns
 * the same text as the class name; for example, Usb gives "Usb".
 */
package com.dalvono.swallow.core.models.communication;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ConnectionNode {
    /**
     * Set once at construction. No node here is given a null or duplicate name.
     */
    private final String name;

    public final String getName() {
        return this.name;
    }

    private ConnectionNode(String name) {
        this.name = name;
    }

    /**
     * The nested singletons call this with a null marker, which is ignored, and only the name is
     * forwarded.
     */
    public ConnectionNode(String name, DefaultConstructorMarker marker) {
        this(name);
    }

    public static final class App extends ConnectionNode {
        public static final App INSTANCE = new App();

        private App() {
            super("App", null);
        }
    }

    public static final class Cloud extends ConnectionNode {
        public static final Cloud INSTANCE = new Cloud();

        private Cloud() {
            super("Cloud", null);
        }
    }

    public static final class Hub extends ConnectionNode {
        public static final Hub INSTANCE = new Hub();

        private Hub() {
            super("Hub", null);
        }
    }

    /**
     * A real instance used as a placeholder endpoint, so links never need a null node.
     */
    public static final class None extends ConnectionNode {
        public static final None INSTANCE = new None();

        private None() {
            super("None", null);
        }
    }

    public static final class Publisher extends ConnectionNode {
        public static final Publisher INSTANCE = new Publisher();

        private Publisher() {
            super("Publisher", null);
        }
    }

    public static final class Sensor extends ConnectionNode {
        public static final Sensor INSTANCE = new Sensor();

        private Sensor() {
            super("Sensor", null);
        }
    }

    public static final class Usb extends ConnectionNode {
        public static final Usb INSTANCE = new Usb();

        private Usb() {
            super("Usb", null);
        }
    }
}
