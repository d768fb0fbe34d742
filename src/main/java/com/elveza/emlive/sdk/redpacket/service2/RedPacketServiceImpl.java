/*
 * Puts the red-packet calls behind EMRequest handles. Each method creates an EMRequest, queues a
 * Retrofit call from the older service RedPacketService, and returns the request with the call
 * attached. The callback then posts either the response body or a network error, tagged with the
 * request id and an operation code: 0 for send, 1 for grab, 3 for list and 4 for the has-money
 * check. A static list of confirmed grab ids, shared by every instance for the life of the
 * process, lets grabRedPacket and isRedPacketGrabbed answer repeat grabs.
 */
package com.elveza.emlive.sdk.redpacket.service2;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.redpacket.RedPacketRequest;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponse;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyResponse;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedPacketServiceImpl extends BaseEventPoster implements RedPacketService {

  // 已抢过的红包id
  private static List<Long> grabbedIds;

  static {
    // This plain ArrayList is only ever added to here, so an id that was confirmed once stays
    // confirmed until the process ends.
    grabbedIds = new ArrayList<>();
  }

  @Override
  protected BaseEvent2 buildRequest() {
    // Passes the event to build through createRequest, so a subclass can change it by overriding
    // that method alone.
    return createRequest();
  }

  @Override
  public EMRequest sendRedPacket(final String type, final String rtypeId,
      final int redPacketTip, final int totalMoney, final int totalNum, final int formatType) {
    final EMRequest request = new EMRequest();
    final Call<SendRedPacketResponse> call = com.elveza.emlive.sdk.redpacket.service.RedPacketService
        .sendRedPacket(type, rtypeId, redPacketTip, totalMoney, totalNum, formatType);
    call.enqueue(new Callback<SendRedPacketResponse>() {
      @Override
      public void onResponse(Call<SendRedPacketResponse> call, Response<SendRedPacketResponse> response) {
        // With Retrofit, body() is null for a non-2xx HTTP response, so an HTTP error is posted as
        // a result with a null body and not as a network error.
        postResult(request.id, 0, 1, null, response.body(), null);
      }

      @Override
      public void onFailure(Call<SendRedPacketResponse> call, Throwable t) {
        // Only transport failures reach this point, and they are reported under operation code 0.
        postNetworkError(request.id, 0);
      }
    });
    return request.withCall(call);
  }

  @Override
  public EMRequest grabRedPacket(final int roomType, final long redPacketId) {
    final EMRequest request = new EMRequest();
    final Call<GrabRedPacketResponse> call = com.elveza.emlive.sdk.redpacket.service.RedPacketService.grabRedPacket(roomType, redPacketId);
    call.enqueue(new Callback<GrabRedPacketResponse>() {
      @Override
      public void onResponse(Call<GrabRedPacketResponse> call, Response<GrabRedPacketResponse> response) {
        // The check runs when the response arrives, so a repeat grab still reaches the server. For
        // example, if a grab of id 42 was confirmed earlier, a second grab of 42 posts the -1
        // message and discards the server body. The long is boxed to Long, so contains compares by
        // value.
        if (grabbedIds.contains(redPacketId)) {
          postCodeMessage(request.id, 1, -1, "您已经抢过该红包了");
        } else {
          // Recorded only when the server answers that the grab went through (result 1, or 9 and 10
          // with nothing left). A network failure, an HTTP error or a failed grab records nothing, so
          // a retry is still treated as a first grab.
          GrabRedPacketResponse body = response.body();
          if (body != null && (body.getResult() == 1 || body.getResult() == 9 || body.getResult() == 10)) {
            grabbedIds.add(redPacketId);
          }
          postResult(request.id, 1, 1, null, response.body(), null);
        }
      }

      @Override
      public void onFailure(Call<GrabRedPacketResponse> call, Throwable t) {
        // A network failure adds nothing to grabbedIds, so a later retry of the same id is not
        // blocked.
        postNetworkError(request.id, 1);
      }
    });
    return request.withCall(call);
  }

  @Override
  public EMRequest getGrabRedPacketList(final long redPacketId) {
    final EMRequest request = new EMRequest();
    final Call<GetGrabRedPacketListResponse> call = com.elveza.emlive.sdk.redpacket.service.RedPacketService.getGrabRedPacketList(redPacketId);
    call.enqueue(new Callback<GetGrabRedPacketListResponse>() {
      @Override
      public void onResponse(Call<GetGrabRedPacketListResponse> call, Response<GetGrabRedPacketListResponse> response) {
        // Posts the list body under operation code 3 with no local filtering, so a null body on an
        // HTTP error passes straight through.
        postResult(request.id, 3, 1, null, response.body(), null);
      }

      @Override
      public void onFailure(Call<GetGrabRedPacketListResponse> call, Throwable t) {
        postNetworkError(request.id, 3);
      }
    });
    return request.withCall(call);
  }

  @Override
  public EMRequest queryRedPacketHasMoney(long redPacketId) {
    final EMRequest request = new EMRequest();
    final Call<IsRedPacketHasMoneyResponse> call = com.elveza.emlive.sdk.redpacket.service.RedPacketService.isRedPacketHasMoney(redPacketId);
    call.enqueue(new Callback<IsRedPacketHasMoneyResponse>() {
      @Override
      public void onResponse(Call<IsRedPacketHasMoneyResponse> call, Response<IsRedPacketHasMoneyResponse> response) {
        // Posts under operation code 4 and does not touch grabbedIds, so this check does not
        // change what isRedPacketGrabbed returns.
        postResult(request.id, 4, 1, null, response.body(), null);
      }

      @Override
      public void onFailure(Call<IsRedPacketHasMoneyResponse> call, Throwable t) {
        postNetworkError(request.id, 4);
      }
    });
    return request.withCall(call);
  }

  @Override
  public boolean isRedPacketGrabbed(long redPacketId) {
    // True only for grabs that the server confirmed through this class in this process.
    return grabbedIds.contains(redPacketId);
  }

  /**
   * Returns a new RedPacketRequest on each call and is used through buildRequest.
   */
  protected RedPacketRequest createRequest() {
    return new RedPacketRequest();
  }


}
