package at.rensavel.mobile.mymarket.service;

import at.rensavel.edsp.mymarket.api.model.EDSPCart;
import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;
import at.rensavel.edsp.mymarket.api.model.EDSPCartItems;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketMessages;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketOrder;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketOrders;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketReservationResult;
import at.rensavel.edsp.mymarket.api.model.EDSPUser;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

/**
 * Logged-in operations are keyed by sessionId under /carts and /users. Anonymous ones sit under
 * /nosession and are keyed by cartId.
 */
@Path("/mymarket/")
public interface MOBMyMarketService {

	/**
	 * adds the given quantity of an item to the cart identified by the given sessionId.
	 *
	 * @param uriInfo
	 * @param sessionId
	 * @param merchantId
	 * @param offerId
	 * @param quantity
	 * @return
	 */
	@POST
	@Path("/carts/{sessionId}/merchants/{merchantId}/items/{itemId}")
	@Produces(MediaType.APPLICATION_JSON)
	String addItem(@Context UriInfo uriInfo, @PathParam("sessionId") String sessionId,
			@PathParam("merchantId") String merchantId,
			@PathParam("itemId") String offerId,
			@QueryParam("quantity") int quantity);

	/**
	 *
	 * @param uriInfo
	 * @param cartId
	 * @param merchantId
	 * @param offerId
	 * @param quantity
	 * @return
	 */
	@POST
	@Path("/nosession/carts/merchants/{merchantId}/items/{itemId}")
	@Produces(MediaType.APPLICATION_JSON)
	String addItemNoSession(@Context UriInfo uriInfo,
			@QueryParam("cartId") String cartId,
			@PathParam("merchantId") String merchantId,
			@PathParam("itemId") String offerId,
			@QueryParam("quantity") int quantity);

	/**
	 * Stores all the given cartItems into the cart identified by the given sessionId.
	 *
	 * @param uriInfo
	 * @param sessionId
	 * @param cartItems
	 * @return
	 */
	@Deprecated
	@POST
	@Path("/carts/{sessionId}/items")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	EDSPCart addItems(@Context UriInfo uriInfo, @PathParam("sessionId") String sessionId,
			EDSPCartItems cartItems);

	/**
	 *
	 * @param uriInfo
	 * @param sessionId
	 * @param orderId
	 * @param offerId
	 * @return
	 */
	@PUT
	@Path("/users/{sessionId}/orders/{orderId}/items/{itemId}/cancel")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPMyMarketOrder cancelByUser(@Context UriInfo uriInfo,
			@PathParam("sessionId") String sessionId,
			@PathParam("orderId") String orderId,
			@PathParam("itemId") String offerId);

	/**
	 * confirms the cart identified by the given cartId
	 *
	 * @param uriInfo
	 * @param cartId
	 * @return
	 */
	@POST
	@Path("/nosession/carts/{cartId}/confirm")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPMyMarketReservationResult confirmEmail(@Context UriInfo uriInfo,
			@PathParam("cartId") String cartId);

	/**
	 * deletes the given cartItem from the cart identified by the given sessionId.
	 *
	 * @param uriInfo
	 * @param sessionId
	 * @param merchantId
	 * @param offerId
	 * @return
	 */
	@DELETE
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/carts/{sessionId}/merchants/{merchantId}/items/{itemId}")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPCart deleteCartItem(@Context UriInfo uriInfo,
			@PathParam("sessionId") String sessionId,
			@PathParam("merchantId") String merchantId,
			@PathParam("itemId") String offerId);

	/**
	 * deletes the given cartItem from the cart identified by the given cartId.
	 *
	 * @param uriInfo
	 * @param cartId
	 * @param merchantId
	 * @param offerId
	 * @return
	 */
	@DELETE
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/nosession/carts/{cartId}/merchants/{merchantId}/items/{itemId}")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPCart deleteCartItemNoSession(@Context UriInfo uriInfo,
			@PathParam("cartId") String cartId,
			@PathParam("merchantId") String merchantId,
			@PathParam("itemId") String offerId);

	/**
	 *
	 * @param uriInfo
	 * @param sessionId
	 * @return
	 */
	@GET
	@Path("/carts/{sessionId}")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPCart getCart(@Context UriInfo uriInfo, @PathParam("sessionId") String sessionId);

	/**
	 *
	 * @param uriInfo
	 * @param cartId
	 * @return
	 */
	@GET
	@Path("/nosession/carts")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPCart getCartNoSession(@Context UriInfo uriInfo,
			@QueryParam("cartId") String cartId);

	/**
	 * Returns the number of items in the cart of the given user.
	 *
	 * @param sessionId
	 * @return
	 */
	@GET
	@Path("/carts/{sessionId}/items/count")
	@Produces(MediaType.APPLICATION_JSON)
	Integer getItemCount(@PathParam("sessionId") String sessionId);

	/**
	 * Returns the number of items in the cart of the given anonymous user.
	 *
	 * @param cartId
	 * @return
	 */
	@GET
	@Path("/nosession/carts/items/count")
	@Produces(MediaType.APPLICATION_JSON)
	Integer getItemCountNoSession(@QueryParam("cartId") String cartId);

	/**
	 *
	 * @param uriInfo
	 * @param sessionId
	 * @param orderId
	 * @return
	 */
	@GET
	@Path("/users/{sessionId}/orders/{orderId}")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPMyMarketOrder getOrder(@Context UriInfo uriInfo,
			@PathParam("sessionId") String sessionId,
			@PathParam("orderId") String orderId);

	/**
	 *
	 * @param uriInfo
	 * @param sessionId
	 * @param statuses
	 * @param startIndex
	 * @param maxResults
	 * @return
	 */
	@GET
	@Path("/users/{sessionId}/orders")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPMyMarketOrders getOrdersForUser(@Context UriInfo uriInfo,
			@PathParam("sessionId") String sessionId,
			@QueryParam("state") final List<String> statuses,
			@QueryParam("startIndex") final Integer startIndex,
			@QueryParam("maxResults") final Integer maxResults);

	/**
	 * Merges the cart identified by the given fromCartId into the cart of the given user.
	 *
	 * @param sessionId
	 * @return
	 */
	@POST
	@Path("/carts/{sessionId}/merge")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPCart merge(@Context UriInfo uriInfo, @PathParam("sessionId") String sessionId,
			@QueryParam("fromCartId") String fromCartId);

	/**
	 *
	 * @param sessionId
	 * @param messages
	 * @return
	 */
	@POST
	@Path("/carts/{sessionId}/reserve")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	EDSPMyMarketReservationResult reserve(@Context UriInfo uriInfo,
			@PathParam("sessionId") String sessionId,
			EDSPMyMarketMessages messages);

	/**
	 *
	 * @param cartId
	 * @param messages
	 * @return the updated cart
	 */
	@POST
	@Path("/nosession/carts/{cartId}/reserve")
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces(MediaType.APPLICATION_JSON)
	EDSPCart reserveNoSession(@Context UriInfo uriInfo,
			@PathParam("cartId") String cartId, EDSPMyMarketMessages messages);

	/**
	 * stores the given reserver.
	 *
	 * @return
	 */
	@POST
	@Path("/nosession/reserver/save")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	EDSPUser saveReserver(EDSPUser user);

	/**
	 * sends a message to the merchant
	 *
	 * @param uriInfo
	 * @param sessionId
	 * @param orderId
	 * @param msg
	 * @return
	 */
	@PUT
	@Path("/users/{sessionId}/orders/{orderId}/message/")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPMyMarketOrder sendMessage(@Context UriInfo uriInfo,
			@PathParam("sessionId") String sessionId,
			@PathParam("orderId") String orderId, String msg);

	/**
	 * updates the given cartItem from the cart identified by the given sessionId.
	 *
	 * @param uriInfo
	 * @param sessionId
	 * @param itemId
	 * @param cartItem
	 * @return
	 */
	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/carts/{sessionId}/items/{itemId}")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPCart updateCartItem(@Context UriInfo uriInfo,
			@PathParam("sessionId") String sessionId,
			@PathParam("itemId") String itemId, EDSPCartItem cartItem);

	/**
	 * updates the given cartItem from the cart identified by the given cartId.
	 *
	 * @param uriInfo
	 * @param cartId
	 * @param itemId
	 * @param cartItem
	 * @return
	 */
	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/nosession/carts/{cartId}/items/{itemId}")
	@Produces(MediaType.APPLICATION_JSON)
	EDSPCart updateCartItemNoSession(@Context UriInfo uriInfo,
			@PathParam("cartId") String cartId,
			@PathParam("itemId") String itemId, EDSPCartItem cartItem);
}
