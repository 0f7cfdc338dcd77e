/*
 * Packs three unrelated callbacks into one Consumer, selected by the kind fixed at construction.
 * owner and argument are cast to the types each kind expects, so a kind that does not match its
 * objects fails with ClassCastException when accept runs. Only kind 0 uses the accepted value.
 */
package app.protocol2;

import io.reactivex.rxjava3.functions.Consumer;

import requests.AckRequestType;

import app.dialog.TagDeleteDialog;

import app.log.LogFormatter;

import messages.NackMessage;

import app.model.Tag;

import session2.SessionModel;

import java.util.UUID;

/** Callback shared by several handlers; {@code kind} selects which one runs. */
public final class CommandCallback implements Consumer<Object> {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public CommandCallback(Object owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void accept(Object x) {
        switch (kind) {
            case 0: {
                AirCommProtocol protocol = (AirCommProtocol) owner;
                AckRequestType request = (AckRequestType) argument;
                // Kind 0 handles a failed file transfer packet dispatch. It notifies the protocol
                // with a NackMessage built from the request before resetting the file transfer.
                Throwable error = (Throwable) x;
                error.printStackTrace();
                AirCommProtocol.LOG.logger.debug(LogFormatter.format("Error dispatching file transfer packet command", new Object[0]));
                protocol.notifyState(new NackMessage(request));
                protocol.resetFileTransfer();
                return;
            }
            case 1: {
                SessionModel session = (SessionModel) owner;
                UUID sessionUUID = (UUID) argument;
                // Only logs; the accepted value is ignored.
                session.logger.log("Saving ParameterSummary Data to Database for session[" + sessionUUID + "]");
                return;
            }
            default: {
                TagDeleteDialog dialog = (TagDeleteDialog) owner;
                Tag tag = (Tag) argument;
                dialog.logger.debug(tag + " deleted");
                TagDeleteDialog.TagDeleteListener listener = dialog.listener;
                // A dialog without a listener still logs the deletion but notifies no one.
                if (listener != null) {
                    listener.onTagDeleteConfirmed();
                }
                return;
            }
        }
    }
}
