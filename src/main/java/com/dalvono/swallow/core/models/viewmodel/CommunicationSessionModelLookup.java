/*
 * Wraps a Koin scope, qualifier and parameter supplier in a no-argument Kotlin function that
 * resolves CommunicationSessionManager from that scope each time it is invoked.
 * HubFindingFragmentViewModel hands it to a synchronized lazy, so the lookup runs on first access
 * instead of at construction.
 */
package com.dalvono.swallow.core.models.viewmodel;

import app.comm.model.CommunicationSessionManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Resolves the communication session manager from the given Koin scope.
 */
public final class CommunicationSessionModelLookup extends Lambda implements Function0 {
   public final Scope this$0;
   public final Qualifier $qualifier;
   public final Function0 $parameters;

   public CommunicationSessionModelLookup(Scope scope, Qualifier qualifier, Function0 parameters) {
      // Arity 0 matches Function0, since invoke takes no arguments.
      super(0);
      this.this$0 = scope;
      this.$qualifier = qualifier;
      this.$parameters = parameters;
   }

   @Override
   public final Object invoke() {
      Scope scope = this.this$0;
      Qualifier qualifier = this.$qualifier;
      Function0 parameters = this.$parameters;
      // The qualifier and parameter supplier may both be null, as HubFindingFragmentViewModel
      // passes them.
      return scope.get(Reflection.getOrCreateKotlinClass(CommunicationSessionManager.class), qualifier, parameters);
   }
}
