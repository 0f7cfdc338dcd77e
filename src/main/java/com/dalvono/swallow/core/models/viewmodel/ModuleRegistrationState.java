/*
 * Closed set of registration outcomes: the constructor reachable by other classes needs a marker
 * argument, and each of the four subclasses exposes a single INSTANCE, so states can be compared
 * by identity.
 */
package com.dalvono.swallow.core.models.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ModuleRegistrationState {
	private ModuleRegistrationState() {}

	/**
	 * Each subclass passes null here, which leads to the private constructor.
	 */
	public ModuleRegistrationState(DefaultConstructorMarker marker) {
		this();
	}

	public static final class AlreadyExists extends ModuleRegistrationState {
		public static final ModuleRegistrationState.AlreadyExists INSTANCE = new ModuleRegistrationState.AlreadyExists();

		private AlreadyExists() {
			super(null);
		}
	}

	public static final class Error extends ModuleRegistrationState {
		public static final ModuleRegistrationState.Error INSTANCE = new ModuleRegistrationState.Error();

		private Error() {
			super(null);
		}
	}

	public static final class Success extends ModuleRegistrationState {
		public static final ModuleRegistrationState.Success INSTANCE = new ModuleRegistrationState.Success();

		private Success() {
			super(null);
		}
	}

	public static final class Idle extends ModuleRegistrationState {
		public static final ModuleRegistrationState.Idle INSTANCE = new ModuleRegistrationState.Idle();

		private Idle() {
			super(null);
		}
	}
}
