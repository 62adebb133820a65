package esac.archive.pla.cl.remoting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.geometry.IShape;
import esac.archive.absi.modules.common.querybean.geometry.coordinatesystems.EquatorialCoordinates;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.pla.common.model.transferobjects.FrequencyTO;
import esac.archive.pla.common.model.utils.ExtendedQueryBean;
import esac.archive.pla.common.model.utils.LongRangeList;

/**
 * Client facade of the remote PLA services. Each call POSTs the serialized Object[]{methodName, args} to the setting
 * pla.service.url + "/service" and returns the serialized answer, or rethrows the exception the server threw.
 */
public class PLAServiceProxy {

	private static final Logger logger = Utils.getLogger(PLAServiceProxy.class);

	private static final PLAServiceProxy INSTANCE = new PLAServiceProxy();

	private PLAServiceProxy() {
	}

	/** Returns the proxy. */
	public static PLAServiceProxy getInstance() {
		return INSTANCE;
	}

	/** Logs the user in and returns the user with the releases it may access. */
	public UserTO doLogin(UserTO user) throws UnknownUserException, RemoteServiceException, InvalidPasswordException {
		return (UserTO) call(UnknownUserException.class, InvalidPasswordException.class, "doLogin", user);
	}

	/** Runs a query and writes a query log entry. */
	public IResultBean doExecuteQuery(QueryBean queryBean, UserTO user) throws RemoteServiceException, AuthorizationException {
		return (IResultBean) call(AuthorizationException.class, RemoteServiceException.class, "doExecuteQuery", queryBean, user);
	}

	/** Runs a query without writing a log entry. */
	public IResultBean doExecuteQueryWithNoLog(QueryBean queryBean, UserTO user) throws RemoteServiceException, AuthorizationException {
		return (IResultBean) call(AuthorizationException.class, RemoteServiceException.class, "doExecuteQueryWithNoLog", queryBean, user);
	}

	/** Runs the intermediate query and returns the rows of the core entity related to its matches. */
	public IResultBean doExecuteTwoStepsQuery(QueryBean queryBean, IEntity coreEntity, UserTO user) throws RemoteServiceException, AuthorizationException {
		return (IResultBean) call(AuthorizationException.class, RemoteServiceException.class, "doExecuteTwoStepsQuery", queryBean, coreEntity, user);
	}

	/** Runs a query and attaches the requested extra data to each row. */
	public IResultBean doExecuteExtendedQuery(ExtendedQueryBean extendedQuery, UserTO user) throws RemoteServiceException, AuthorizationException {
		return (IResultBean) call(AuthorizationException.class, RemoteServiceException.class, "doExecuteExtendedQuery", extendedQuery, user);
	}

	/** Runs an extended query and groups its rows by the values of the grouping attribute. */
	@SuppressWarnings("unchecked")
	public Map<Object, IResultBean> doExecuteGroupedExtendedQuery(ExtendedQueryBean extendedQuery, UserTO user, Attribute groupingAttr) throws RemoteServiceException, AuthorizationException {
		return (Map<Object, IResultBean>) call(AuthorizationException.class, RemoteServiceException.class, "doExecuteGroupedExtendedQuery", extendedQuery, user, groupingAttr);
	}

	/** Writes an access log entry. */
	public void doInsertAccessLog(UserTO user) throws RemoteServiceException {
		call(RemoteServiceException.class, RemoteServiceException.class, "doInsertAccessLog", user);
	}

	/** Writes a query log entry. */
	public void doInsertQueryLog(UserTO user) throws RemoteServiceException {
		call(RemoteServiceException.class, RemoteServiceException.class, "doInsertQueryLog", user);
	}

	/** Returns the locations of the requested data. */
	public RetrievalResultbean doRetrieveData(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException, QuotaExceededException, AuthorizationException {
		return (RetrievalResultbean) call(QuotaExceededException.class, AuthorizationException.class, "doRetrieveData", retrievalBean, user);
	}

	/** Returns the locations of the postcards of the requested products. */
	public RetrievalResultbean doRetrievePostcards(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException, QuotaExceededException, AuthorizationException {
		return (RetrievalResultbean) call(QuotaExceededException.class, AuthorizationException.class, "doRetrievePostcards", retrievalBean, user);
	}

	/** Places an order for the requested data and returns its description. */
	public String doShoppingBasketCheckOut(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException, QuotaExceededException, AuthorizationException {
		return (String) call(QuotaExceededException.class, AuthorizationException.class, "doShoppingBasketCheckOut", retrievalBean, user);
	}

	/** Resolves a target name with the given service. */
	public EquatorialCoordinates doResolveTarget(String targetName, String service) throws RemoteServiceException {
		return (EquatorialCoordinates) call(RemoteServiceException.class, RemoteServiceException.class, "doResolveTarget", targetName, service);
	}

	/** Returns the ODs whose pointings fall in the region for the frequencies, with their ranges. */
	@SuppressWarnings("unchecked")
	public Map<Integer, LongRangeList> doGetIntersectingODs(IShape roi, List<FrequencyTO> frequencies, UserTO user) throws RemoteServiceException, AuthorizationException {
		return (Map<Integer, LongRangeList>) call(AuthorizationException.class, RemoteServiceException.class, "doGetIntersectingODs", roi, frequencies, user);
	}

	/** Sends the call and returns its answer; a thrown A, B or RemoteServiceException is rethrown as is, anything else wrapped. */
	private <A extends Exception, B extends Exception> Object call(Class<A> exceptionTypeA, Class<B> exceptionTypeB, String method, Object... args) throws A, B, RemoteServiceException {
		Object answer;
		try {
			String url = Utils.getProperty("pla.service.url") + "/service";
			logger.debug("[PLAServiceProxy.call] " + method + " at " + url);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new Object[] { method, args });
			out.close();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			OutputStream body = connection.getOutputStream();
			body.write(bytes.toByteArray());
			body.close();
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ObjectInputStream objects = new ObjectInputStream(in);
			answer = objects.readObject();
			objects.close();
		} catch (Exception e) {
			throw new RemoteServiceException("Cannot call " + method + ": " + e.getMessage(), e);
		}
		if (!(answer instanceof Throwable)) {
			return answer;
		}
		Throwable thrown = (Throwable) answer;
		if (exceptionTypeA.isInstance(thrown)) {
			throw exceptionTypeA.cast(thrown);
		}
		if (exceptionTypeB.isInstance(thrown)) {
			throw exceptionTypeB.cast(thrown);
		}
		if (thrown instanceof RemoteServiceException) {
			throw (RemoteServiceException) thrown;
		}
		throw new RemoteServiceException(method + " failed: " + thrown, thrown);
	}
}
