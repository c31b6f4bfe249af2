/*
 * Message classes for the login signals that SignalDispatcher decodes, each a RequestPacket whose
 * constructor sets type to the command id the dispatcher switches on. Decoding always starts in
 * SignalMessage.parse, which runs the base parse and then reads a UTF-8 text header. Each subclass
 * then pulls its own fields with the inherited getters, so the order of the getter calls defines
 * the payload layout. Repeated groups are read as a count followed by that many entries, and two
 * of those counts are first checked by boundedCount against the payload size.
 */
package com.bratevik.api;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bratevik.base.RequestPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SignalMessages
{
  /**
   * Returns count only if it is non-negative and at most data.length / minEntrySize, the most
   * entries that could fit if each took minEntrySize bytes; otherwise it returns 0 rather than
   * clamping, so an implausible count yields an empty array. Example: a 40-byte payload with
   * minEntrySize 8 allows up to 5, so a count of 6 gives 0, as does a null payload.
   */
  private static int boundedCount(int count, byte[] data, int minEntrySize)
  {
    if ((count < 0) || (data == null) || (count > data.length / minEntrySize)) {
      return 0;
    }
    return count;
  }

  /**
   * Filled through decode rather than parse: parse here is the inherited SignalMessage.parse,
   * which reads only the text header, so callers must call decode to get result and payload.
   */
  public static final class ExtendedResponse extends SignalMessages.SignalMessage
  {
    public int result;
    public byte[] payload;

    public ExtendedResponse()
    {
      this.type = 10002;
    }

    public final void decode(byte[] data) {
      super.parse(data);
      this.result = getInt();
      this.payload = getIntBytes();
    }
  }

  /**
   * As with ExtendedResponse, only decode reads result; calling parse leaves it 0.
   */
  public static final class AckResponse extends SignalMessages.SignalMessage
  {
    public int result;

    public AckResponse()
    {
      this.type = 1000;
    }

    public final void decode(byte[] data) {
      super.parse(data);
      this.result = getInt();
    }
  }

  public static final class ExtraDataPush extends SignalMessages.SignalMessage
  {
    public byte[] data;
    public int flag;

    public ExtraDataPush()
    {
      this.type = 19;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.data = getShortBytes();
      this.flag = getInt();
    }
  }

  public static final class IntPairPush extends SignalMessages.SignalMessage
  {
    public int first;
    public int second;

    public IntPairPush()
    {
      this.type = 18;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.first = getInt();
      this.second = getInt();
    }
  }

  public static final class UserStatusPush extends SignalMessages.SignalMessage
  {
    public int appId;
    public int uid;
    public int state;
    public byte[] extra;
    public int count;
    public boolean active;

    public UserStatusPush()
    {
      this.type = 17;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.appId = getInt();
      this.uid = getInt();
      this.state = getInt();
      this.extra = getShortBytes();
      this.count = getInt();
      this.active = getBoolean();
    }
  }

  /**
   * Only decode fills these fields; the inherited parse reads just the header text and leaves them
   * null.
   */
  public static final class AppListRes extends SignalMessages.SignalMessage
  {
    public byte[] appName;
    public byte[] appKey;
    public byte[] token;
    public List<byte[]> items;
    public int count;

    public AppListRes()
    {
      this.type = 14;
    }

    public final void decode(byte[] data) {
      super.parse(data);
      this.appName = getShortBytes();
      this.appKey = getShortBytes();
      this.token = getShortBytes();
      int itemCount = getInt();
      this.items = new ArrayList();

      // Items keep their payload order in the list, and the trailing count is read only after the
      // last item, so changing the loop bound shifts what count receives.
      for (int i = 0; i < itemCount; i++) {
        byte[] item = getShortBytes();
        this.items.add(item);
      }
      this.count = getInt();
    }
  }

  public static final class SparseBlobPush extends SignalMessages.SignalMessage
  {
    public int code;
    public byte[] blob;
    public SparseArray<byte[]> entries;

    public SparseBlobPush()
    {
      this.type = 16;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.code = getInt();
      this.blob = getShortBytes();
      this.entries = new SparseArray();
      int entryCount = getInt();
      for (int i = 0; i < entryCount; i++) {
        // Keys arrive as shorts and are widened to int, so a negative short stays a negative key;
        // a repeated key replaces the earlier value, as SparseArray.put does. Unlike the channel
        // messages, a null value is stored as is.
        short key = getShort();
        byte[] value = getShortBytes();
        this.entries.put(key, value);
      }
    }
  }

  public static final class UserAttributesPush extends SignalMessages.SignalMessage
  {
    public int code;
    public SignalMessages.AttributeSet[] groups;

    public UserAttributesPush()
    {
      this.type = 15;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.code = getInt();
      // Each group begins with an int attribute count, hence minEntrySize 4; a count that fails
      // boundedCount gives zero groups and leaves the remaining attribute data unread.
      int groupCount = boundedCount(getInt(), data, 4);
      this.groups = new SignalMessages.AttributeSet[groupCount];

      for (int i = 0; i < groupCount; i++) {
        this.groups[i] = new SignalMessages.AttributeSet();
        int attributeCount = getInt();
        this.groups[i].attributes = new HashMap();

        for (int j = 0; j < attributeCount; j++) {
          String name = getString();
          byte[] value = getShortBytes();

          // Name and value are both read before this check, so skipping a null pair keeps the read
          // position in step; a repeated name overwrites the earlier value in the HashMap.
          if ((value != null) && (name != null))
            this.groups[i].attributes.put(name, value);
        }
      }
    }
  }

  public static final class AttributeSet
  {
    public Map<String, byte[]> attributes;
  }

  public static final class SubChannelInfo extends SignalMessages.SignalMessage
  {
    public int sid = 0;
    public int subSid = 0;
    public int flag = 0;
    public byte[] extra = null;

    public SubChannelInfo()
    {
      this.type = 13;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.sid = getInt();
      this.subSid = getInt();
      this.flag = getInt();
      this.extra = getShortBytes();
    }
  }

  public static final class ChannelStatePush extends SignalMessages.SignalMessage
  {
    public int code;
    public SignalMessages.ChannelState[] states;

    public ChannelStatePush()
    {
      this.type = 12;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.code = getInt();
      // Each state carries at least two int counts, so 8 is its minimum size; an out-of-range
      // count leaves states as an empty array.
      int stateCount = boundedCount(getInt(), data, 8);
      this.states = new SignalMessages.ChannelState[stateCount];

      for (int i = 0; i < stateCount; i++) {
        this.states[i] = new SignalMessages.ChannelState();
        int intCount = getInt();
        this.states[i].intMap = new SparseIntArray();

        for (int j = 0; j < intCount; j++) {
          int key = getInt();
          int value = getInt();
          this.states[i].intMap.put(key, value);
        }

        int blobCount = getInt();
        this.states[i].blobMap = new SparseArray();

        for (int j = 0; j < blobCount; j++) {
          int key = getInt();
          byte[] value = getShortBytes();

          // Null blobs are read but not stored, so a lookup for that key returns null just as if
          // it were absent; intMap has no such filter.
          if (value != null)
            this.states[i].blobMap.put(key, value);
        }
      }
    }
  }

  public static final class ChannelState
  {
    public SparseIntArray intMap;
    public SparseArray<byte[]> blobMap;
  }

  public static final class ChannelInfoPush extends SignalMessages.SignalMessage
  {
    public SignalMessages.ChannelInfoBody info;

    public ChannelInfoPush()
    {
      this.type = 11;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.info = new SignalMessages.ChannelInfoBody();
      // A single body with the same int-map-then-blob-map layout as one ChannelState entry,
      // including dropping null blobs.
      int intCount = getInt();
      this.info.intMap = new SparseIntArray();
      for (int i = 0; i < intCount; i++) {
        int key = getInt();
        int value = getInt();

        this.info.intMap.put(key, value);
      }
      int blobCount = getInt();
      this.info.blobMap = new SparseArray();
      for (int i = 0; i < blobCount; i++) {
        int key = getInt();
        byte[] value = getShortBytes();

        if (value != null)
          this.info.blobMap.put(key, value);
      }
    }
  }

  public static final class ChannelInfoBody
  {
    public SparseIntArray intMap;
    public SparseArray<byte[]> blobMap;
  }

  public static final class ChannelAuthRes extends SignalMessages.SignalMessage
  {
    public int code;
    public int expire;
    public byte[] token;

    public ChannelAuthRes()
    {
      this.type = 8;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.code = getInt();
      this.expire = getInt();
      this.token = getIntBytes();
    }
  }

  public static final class HeartbeatRes extends SignalMessages.SignalMessage
  {
    public int code;

    public HeartbeatRes()
    {
      this.type = 7;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.code = getInt();
    }
  }

  public static final class UrlPush extends SignalMessages.SignalMessage
  {
    public byte[] url;
    public byte[] query;

    public UrlPush()
    {
      this.type = 5;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.url = getShortBytes();
      this.query = getShortBytes();
    }
  }

  public static final class TicketPush extends SignalMessages.SignalMessage
  {
    public byte[] ticket;
    public byte[] expireTime;
    public byte[] account;

    public TicketPush()
    {
      this.type = 3;
    }

    /**
     * Reads ticket, then account, then expireTime; the field declarations list expireTime before
     * account, but the read order is what matches the payload.
     */
    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.ticket = getShortBytes();
      this.account = getShortBytes();
      this.expireTime = getShortBytes();
    }
  }

  public static final class NotifyEvent extends SignalMessages.SignalMessage
  {
    public int code;
    public int arg1;
    public int arg2;

    public NotifyEvent()
    {
      this.type = 999;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.code = getInt();
      this.arg1 = getInt();
      this.arg2 = getInt();
    }
  }

  public static final class EmptyPush extends SignalMessages.SignalMessage
  {
    public EmptyPush()
    {
      this.type = 2;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
    }
  }

  public static final class LoginRes extends SignalMessages.SignalMessage
  {
    public int code;
    /**
     * Held as a Boolean and unboxed by SignalDispatcher, which checks it for every login response,
     * including ones whose code is not 200.
     */
    public Boolean isAnonymous;

    public LoginRes()
    {
      this.type = 1;
    }

    @Override
    public final void parse(byte[] data) {
      super.parse(data);
      this.code = getInt();
      this.isAnonymous = getBoolean();
    }
  }

  public static class SignalMessage extends RequestPacket
  {
    /**
     * Set only by subclass constructors, so it stays 0 for a bare SignalMessage.
     */
    int type;
    /**
     * Leading UTF-8 string of every message, filled by parse and visible only inside this package.
     */
    String text;

    @Override
    public final int getServiceId()
    {
      return this.type;
    }

    /**
     * Fixed at 0 for every message, so getServiceId is what tells message kinds apart.
     */
    @Override
    public final int getCommandId() {
      return 0;
    }

    /**
     * Left overridable; every subclass here calls super.parse first, so the text header is
     * consumed before its own fields.
     */
    @Override
    public void parse(byte[] data) {
      super.parse(data);
      this.text = getUtf8String();
    }
  }
}
