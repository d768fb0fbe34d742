/*
 * Declares four POST calls that share the name post and differ only in body type. Each returns an
 * unexecuted Retrofit Call typed to its own Response subclass.
 */
package com.elveza.emlive.sdk.redpacket.service;

import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListBody;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponse;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponse;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyBody;
import com.elveza.emlive.sdk.redpacket.model.IsRedPacketHasMoneyResponse;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketBody;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit declarations of the red packet calls. RedPacketService posts every body through post();
 * the body type picks the call, and so its path.
 */
public interface RedPacketApi {

    /**
     * encoded = true inserts endpoint into the path as is. With endpoint "a/b" the path becomes
     * a/b/api/RedPacket/SendRedPacket, whereas without it the slash would become %2F.
     */
    @POST("{endpoint}/api/RedPacket/SendRedPacket")
    Call<SendRedPacketResponse> post(@Path(value = "endpoint", encoded = true) String endpoint, @Body SendRedPacketBody body);

    @POST("{endpoint}/api/RedPacket/GrabRedPacket")
    Call<GrabRedPacketResponse> post(@Path(value = "endpoint", encoded = true) String endpoint, @Body GrabRedPacketBody body);

    /**
     * The overload is picked at compile time by the body's declared type, so a body held only as
     * BaseRedPacketBody matches no method.
     */
    @POST("{endpoint}/api/RedPacket/GetGrabRedPacketList")
    Call<GetGrabRedPacketListResponse> post(@Path(value = "endpoint", encoded = true) String endpoint, @Body GetGrabRedPacketListBody body);

    @POST("{endpoint}/api/RedPacket/IsRedPacketHasMoney")
    Call<IsRedPacketHasMoneyResponse> post(@Path(value = "endpoint", encoded = true) String endpoint, @Body IsRedPacketHasMoneyBody body);
}
