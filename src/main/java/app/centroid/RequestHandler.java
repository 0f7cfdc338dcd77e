/*
 * Builds a response message from a packet received on a sub-channel, and gives the numeric code of
 * a sub-channel.
 */
package app.centroid;

import messages.Message2;

import data.ProtocolPacket;

public interface RequestHandler {
  Message2 createResponse(String subChannel, ProtocolPacket packet);
  int getCode(String subChannel);
}
