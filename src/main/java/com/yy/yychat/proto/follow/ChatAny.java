/*
 * Wire protobuf envelope message with three required unsigned 32-bit header values, an optional
 * 64-bit sequence and an optional ResponseHeader. It also has one optional nested message field
 * for each follow, blacklist, fan-list and fan-count request, response or broadcast, using tags 10
 * to 26. Callers fill the public Builder, directly or through its chained setters, and call
 * build(), which checks the REQUIRED fields and passes the builder to the private constructor.
 * That constructor copies every field through the public one and then calls setBuilder. Nothing
 * here limits how many payload fields are set at once, and equals and hashCode walk all twenty-two
 * fields in declaration order.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChatAny extends Message {
  /**
   * Only the scalar fields have DEFAULT_ constants, and the constructors leave unset fields null
   * instead of filling in these values, so readers must fall back to them explicitly.
   */
  public static final Integer DEFAULT_VERSION = 0;
  public static final Integer DEFAULT_APP_ID = 0;
  public static final Integer DEFAULT_URI = 0;
  public static final Long DEFAULT_SEQUENCE = 0L;
  /**
   * version, app_id and uri are REQUIRED, so build() rejects a Builder in which any of them is
   * still null. UINT32 values are held in a signed Integer, so a value above 2^31-1 appears
   * negative in Java.
   */
  @ProtoField(label = Message.Label.REQUIRED, type = Message.Datatype.UINT32, tag = 1)
  public final Integer version;
  @ProtoField(label = Message.Label.REQUIRED, type = Message.Datatype.UINT32, tag = 2)
  public final Integer app_id;
  @ProtoField(label = Message.Label.REQUIRED, type = Message.Datatype.UINT32, tag = 3)
  public final Integer uri;
  /**
   * sequence carries no label, so it is optional and may still be null after build().
   */
  @ProtoField(type = Message.Datatype.UINT64, tag = 4)
  public final Long sequence;
  /**
   * Each nested message field from here on is optional. An unset one stays null, counts as equal
   * to another null, and adds 0 to hashCode.
   */
  @ProtoField(tag = 5)
  public final ResponseHeader response_header;
  /**
   * Payload fields keep the same order in the public constructor, the private constructor, equals,
   * hashCode and the Builder. A new field must be added in every one of those places, or build()
   * drops it or equality ignores it.
   */
  @ProtoField(tag = 10)
  public final AddFollowReq add_follow_req;
  @ProtoField(tag = 11)
  public final AddFollowResp add_follow_resp;
  @ProtoField(tag = 12)
  public final CancelFollowReq cancel_follow_req;
  @ProtoField(tag = 13)
  public final CancelFollowResp cancel_follow_resp;
  @ProtoField(tag = 14)
  public final AddBlackReq add_black_req;
  @ProtoField(tag = 15)
  public final AddBlackResp add_black_resp;
  @ProtoField(tag = 16)
  public final CancelBlackReq cancel_black_req;
  @ProtoField(tag = 17)
  public final CancelBlackResp cancel_black_resp;
  @ProtoField(tag = 18)
  public final GetFollowListReq get_follow_list_req;
  @ProtoField(tag = 19)
  public final GetFollowListResp get_follow_list_resp;
  @ProtoField(tag = 20)
  public final GetFanListReq get_fan_list_req;
  @ProtoField(tag = 21)
  public final GetFanListResp get_fan_list_resp;
  @ProtoField(tag = 22)
  public final GetBlackListReq get_black_list_req;
  @ProtoField(tag = 23)
  public final GetBlackListResp get_black_list_resp;
  @ProtoField(tag = 24)
  public final FollowBlackListBroadcast follow_black_list_broadcast;
  @ProtoField(tag = 25)
  public final GetFanCountReq get_fan_count_req;
  @ProtoField(tag = 26)
  public final GetFanCountResp get_fan_count_resp;

  /**
   * The public constructor stores its arguments as given and runs no required-field check, so it
   * can create an instance whose version, app_id or uri is null. Only Builder.build() enforces
   * those fields.
   */
  public ChatAny(
      Integer version,
      Integer app_id,
      Integer uri,
      Long sequence,
      ResponseHeader response_header,
      AddFollowReq add_follow_req,
      AddFollowResp add_follow_resp,
      CancelFollowReq cancel_follow_req,
      CancelFollowResp cancel_follow_resp,
      AddBlackReq add_black_req,
      AddBlackResp add_black_resp,
      CancelBlackReq cancel_black_req,
      CancelBlackResp cancel_black_resp,
      GetFollowListReq get_follow_list_req,
      GetFollowListResp get_follow_list_resp,
      GetFanListReq get_fan_list_req,
      GetFanListResp get_fan_list_resp,
      GetBlackListReq get_black_list_req,
      GetBlackListResp get_black_list_resp,
      FollowBlackListBroadcast follow_black_list_broadcast,
      GetFanCountReq get_fan_count_req,
      GetFanCountResp get_fan_count_resp) {
    this.version = version;
    this.app_id = app_id;
    this.uri = uri;
    this.sequence = sequence;
    this.response_header = response_header;
    this.add_follow_req = add_follow_req;
    this.add_follow_resp = add_follow_resp;
    this.cancel_follow_req = cancel_follow_req;
    this.cancel_follow_resp = cancel_follow_resp;
    this.add_black_req = add_black_req;
    this.add_black_resp = add_black_resp;
    this.cancel_black_req = cancel_black_req;
    this.cancel_black_resp = cancel_black_resp;
    this.get_follow_list_req = get_follow_list_req;
    this.get_follow_list_resp = get_follow_list_resp;
    this.get_fan_list_req = get_fan_list_req;
    this.get_fan_list_resp = get_fan_list_resp;
    this.get_black_list_req = get_black_list_req;
    this.get_black_list_resp = get_black_list_resp;
    this.follow_black_list_broadcast = follow_black_list_broadcast;
    this.get_fan_count_req = get_fan_count_req;
    this.get_fan_count_resp = get_fan_count_resp;
  }

  /**
   * Argument order must match the public constructor exactly. Swapping two parameters of the same
   * type, such as version and app_id, would still compile but would assign the wrong values.
   */
  private ChatAny(Builder builder) {
    this(builder.version, builder.app_id, builder.uri, builder.sequence, builder.response_header,
        builder.add_follow_req, builder.add_follow_resp, builder.cancel_follow_req,
        builder.cancel_follow_resp, builder.add_black_req, builder.add_black_resp,
        builder.cancel_black_req, builder.cancel_black_resp, builder.get_follow_list_req,
        builder.get_follow_list_resp, builder.get_fan_list_req, builder.get_fan_list_resp,
        builder.get_black_list_req, builder.get_black_list_resp, builder.follow_black_list_broadcast,
        builder.get_fan_count_req, builder.get_fan_count_resp);
    // setBuilder runs after the fields are assigned and hands the builder to the Wire base class
    // for any state it keeps beyond the declared fields.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    // Identity is checked first as a shortcut. A null obj fails the instanceof test, and since the
    // class is final, that test also rules out subclasses.
    if (obj == this) return true;
    if (!(obj instanceof ChatAny)) return false;
    ChatAny o = (ChatAny) obj;
    // The inherited two-argument equals treats two nulls as equal and otherwise calls equals on
    // the first value, so nested messages are compared field by field through their own equals.
    return equals(version, o.version)
        && equals(app_id, o.app_id)
        && equals(uri, o.uri)
        && equals(sequence, o.sequence)
        && equals(response_header, o.response_header)
        && equals(add_follow_req, o.add_follow_req)
        && equals(add_follow_resp, o.add_follow_resp)
        && equals(cancel_follow_req, o.cancel_follow_req)
        && equals(cancel_follow_resp, o.cancel_follow_resp)
        && equals(add_black_req, o.add_black_req)
        && equals(add_black_resp, o.add_black_resp)
        && equals(cancel_black_req, o.cancel_black_req)
        && equals(cancel_black_resp, o.cancel_black_resp)
        && equals(get_follow_list_req, o.get_follow_list_req)
        && equals(get_follow_list_resp, o.get_follow_list_resp)
        && equals(get_fan_list_req, o.get_fan_list_req)
        && equals(get_fan_list_resp, o.get_fan_list_resp)
        && equals(get_black_list_req, o.get_black_list_req)
        && equals(get_black_list_resp, o.get_black_list_resp)
        && equals(follow_black_list_broadcast, o.follow_black_list_broadcast)
        && equals(get_fan_count_req, o.get_fan_count_req)
        && equals(get_fan_count_resp, o.get_fan_count_resp);
  }

  @Override
  public int hashCode() {
    // The message is immutable, so caching the hash in the inherited field is valid, with 0
    // meaning not yet computed. A hash that truly comes out as 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0. For
      // example, version 1, app_id 2 and uri 3 give (1*37+2)*37+3 = 1446; the later
      // multiplications then overflow int and wrap silently.
      result = version != null ? version.hashCode() : 0;
      result = result * 37 + (app_id != null ? app_id.hashCode() : 0);
      result = result * 37 + (uri != null ? uri.hashCode() : 0);
      result = result * 37 + (sequence != null ? sequence.hashCode() : 0);
      result = result * 37 + (response_header != null ? response_header.hashCode() : 0);
      result = result * 37 + (add_follow_req != null ? add_follow_req.hashCode() : 0);
      result = result * 37 + (add_follow_resp != null ? add_follow_resp.hashCode() : 0);
      result = result * 37 + (cancel_follow_req != null ? cancel_follow_req.hashCode() : 0);
      result = result * 37 + (cancel_follow_resp != null ? cancel_follow_resp.hashCode() : 0);
      result = result * 37 + (add_black_req != null ? add_black_req.hashCode() : 0);
      result = result * 37 + (add_black_resp != null ? add_black_resp.hashCode() : 0);
      result = result * 37 + (cancel_black_req != null ? cancel_black_req.hashCode() : 0);
      result = result * 37 + (cancel_black_resp != null ? cancel_black_resp.hashCode() : 0);
      result = result * 37 + (get_follow_list_req != null ? get_follow_list_req.hashCode() : 0);
      result =
          result * 37 + (get_follow_list_resp != null ? get_follow_list_resp.hashCode() : 0);
      result = result * 37 + (get_fan_list_req != null ? get_fan_list_req.hashCode() : 0);
      result = result * 37 + (get_fan_list_resp != null ? get_fan_list_resp.hashCode() : 0);
      result = result * 37 + (get_black_list_req != null ? get_black_list_req.hashCode() : 0);
      result = result * 37 + (get_black_list_resp != null ? get_black_list_resp.hashCode() : 0);
      result =
          result * 37 + (follow_black_list_broadcast != null ? follow_black_list_broadcast.hashCode()
              : 0);
      result = result * 37 + (get_fan_count_req != null ? get_fan_count_req.hashCode() : 0);
      result = result * 37 + (get_fan_count_resp != null ? get_fan_count_resp.hashCode() : 0);
      // The cache write is a plain unsynchronized int store, so concurrent callers may each
      // compute and store the same value.
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable accumulator for ChatAny with no synchronization and public fields, which can be set
   * directly or through the chained setters. build() does not reset it, so the same Builder can be
   * changed and built again.
   */
  public static final class Builder extends Message.Builder<ChatAny> {
    public Integer version;
    public Integer app_id;
    public Integer uri;
    public Long sequence;
    public ResponseHeader response_header;
    public AddFollowReq add_follow_req;
    public AddFollowResp add_follow_resp;
    public CancelFollowReq cancel_follow_req;
    public CancelFollowResp cancel_follow_resp;
    public AddBlackReq add_black_req;
    public AddBlackResp add_black_resp;
    public CancelBlackReq cancel_black_req;
    public CancelBlackResp cancel_black_resp;
    public GetFollowListReq get_follow_list_req;
    public GetFollowListResp get_follow_list_resp;
    public GetFanListReq get_fan_list_req;
    public GetFanListResp get_fan_list_resp;
    public GetBlackListReq get_black_list_req;
    public GetBlackListResp get_black_list_resp;
    public FollowBlackListBroadcast follow_black_list_broadcast;
    public GetFanCountReq get_fan_count_req;
    public GetFanCountResp get_fan_count_resp;

    public Builder() {
    }

    /**
     * Copies each field reference from an existing message so that single fields can be changed
     * without restating the rest. Passing null leaves every field null once super(message) has
     * run.
     */
    public Builder(ChatAny message) {
      super(message);
      if (message == null) return;
      this.version = message.version;
      this.app_id = message.app_id;
      this.uri = message.uri;
      this.sequence = message.sequence;
      this.response_header = message.response_header;
      this.add_follow_req = message.add_follow_req;
      this.add_follow_resp = message.add_follow_resp;
      this.cancel_follow_req = message.cancel_follow_req;
      this.cancel_follow_resp = message.cancel_follow_resp;
      this.add_black_req = message.add_black_req;
      this.add_black_resp = message.add_black_resp;
      this.cancel_black_req = message.cancel_black_req;
      this.cancel_black_resp = message.cancel_black_resp;
      this.get_follow_list_req = message.get_follow_list_req;
      this.get_follow_list_resp = message.get_follow_list_resp;
      this.get_fan_list_req = message.get_fan_list_req;
      this.get_fan_list_resp = message.get_fan_list_resp;
      this.get_black_list_req = message.get_black_list_req;
      this.get_black_list_resp = message.get_black_list_resp;
      this.follow_black_list_broadcast = message.follow_black_list_broadcast;
      this.get_fan_count_req = message.get_fan_count_req;
      this.get_fan_count_resp = message.get_fan_count_resp;
    }

    /**
     * Each setter stores its argument unchanged, including null, and returns this so calls can be
     * chained. No checks happen until build().
     */
    public Builder version(Integer version) {
      this.version = version;
      return this;
    }

    public Builder app_id(Integer app_id) {
      this.app_id = app_id;
      return this;
    }

    public Builder uri(Integer uri) {
      this.uri = uri;
      return this;
    }

    public Builder sequence(Long sequence) {
      this.sequence = sequence;
      return this;
    }

    public Builder response_header(ResponseHeader response_header) {
      this.response_header = response_header;
      return this;
    }

    public Builder add_follow_req(AddFollowReq add_follow_req) {
      this.add_follow_req = add_follow_req;
      return this;
    }

    public Builder add_follow_resp(AddFollowResp add_follow_resp) {
      this.add_follow_resp = add_follow_resp;
      return this;
    }

    public Builder cancel_follow_req(CancelFollowReq cancel_follow_req) {
      this.cancel_follow_req = cancel_follow_req;
      return this;
    }

    public Builder cancel_follow_resp(CancelFollowResp cancel_follow_resp) {
      this.cancel_follow_resp = cancel_follow_resp;
      return this;
    }

    public Builder add_black_req(AddBlackReq add_black_req) {
      this.add_black_req = add_black_req;
      return this;
    }

    public Builder add_black_resp(AddBlackResp add_black_resp) {
      this.add_black_resp = add_black_resp;
      return this;
    }

    public Builder cancel_black_req(CancelBlackReq cancel_black_req) {
      this.cancel_black_req = cancel_black_req;
      return this;
    }

    public Builder cancel_black_resp(CancelBlackResp cancel_black_resp) {
      this.cancel_black_resp = cancel_black_resp;
      return this;
    }

    public Builder get_follow_list_req(GetFollowListReq get_follow_list_req) {
      this.get_follow_list_req = get_follow_list_req;
      return this;
    }

    public Builder get_follow_list_resp(GetFollowListResp get_follow_list_resp) {
      this.get_follow_list_resp = get_follow_list_resp;
      return this;
    }

    public Builder get_fan_list_req(GetFanListReq get_fan_list_req) {
      this.get_fan_list_req = get_fan_list_req;
      return this;
    }

    public Builder get_fan_list_resp(GetFanListResp get_fan_list_resp) {
      this.get_fan_list_resp = get_fan_list_resp;
      return this;
    }

    public Builder get_black_list_req(GetBlackListReq get_black_list_req) {
      this.get_black_list_req = get_black_list_req;
      return this;
    }

    public Builder get_black_list_resp(GetBlackListResp get_black_list_resp) {
      this.get_black_list_resp = get_black_list_resp;
      return this;
    }

    public Builder follow_black_list_broadcast(FollowBlackListBroadcast follow_black_list_broadcast) {
      this.follow_black_list_broadcast = follow_black_list_broadcast;
      return this;
    }

    public Builder get_fan_count_req(GetFanCountReq get_fan_count_req) {
      this.get_fan_count_req = get_fan_count_req;
      return this;
    }

    public Builder get_fan_count_resp(GetFanCountResp get_fan_count_resp) {
      this.get_fan_count_resp = get_fan_count_resp;
      return this;
    }

    @Override
    public ChatAny build() {
      // The required-field check runs before construction, so the Builder never produces a message
      // that is missing version, app_id or uri.
      checkRequiredFields();
      return new ChatAny(this);
    }
  }
}
