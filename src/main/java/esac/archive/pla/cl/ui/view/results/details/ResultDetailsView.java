/*
 * Hosts the dockable details view for a selected result item and decides which metadata panel it
 * shows. createMetadataDetailsPanel builds a MapView for maps and a SourceView for sources, and
 * getItemId and sendPostcard follow the same map-or-not split. createClone copies the current item
 * and postcards into a new view, first fetching download credentials when a user is logged in.
 * Postcard clicks go to the main object, and right-clicks open a context menu.
 */
package esac.archive.pla.cl.ui.view.results.details;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractResultDetailsView;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.view.component.PostCardContextualMenu;
import esac.archive.pla.common.model.transferobjects.MapTO;
import esac.archive.pla.common.model.transferobjects.SourceTO;

import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JPanel;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

public class ResultDetailsView extends AbstractResultDetailsView
{

	private static final long	serialVersionUID	= -2990277759602172433L;
	private static final Logger logger            = Utils.getLogger(ResultDetailsView.class);

	public ResultDetailsView(UIPla mainObject)
	{
		super(mainObject, mainObject.getUIConfig().getSmallPostcardDimension());
		attach(getMainObject());
		
	}
	
	public void doPostDetaching()
	{
		//the detached window is closed
		((UIPla)getMainObject()).setDefaultFrameSize();
	}

	public View createClone() throws ActionException, BuildingException
	{
		ResultDetailsView resultsDetailsClon = new ResultDetailsView((UIPla) getMainObject());
		UserTO user;
		// Without a logged-in user the clone gets only the item and postcards; with one, it also
		// gets a user name and password.
		if (((UIPla) getMainObject()).getCurrentUser() == null)
		{
			resultsDetailsClon.updatePanel(getItemToShow(), getPostcards());
		}
		else
		{
			try
			{
				// When the postcard list is non-empty, its first string is turned into a URL; an
				// empty or null list passes null instead. A malformed string throws here and lands
				// in the catch.
				user = PlaUtils.getUserToDownloadData(((UIPla) getMainObject()).getCurrentUser(), (getPostcards() != null && getPostcards().size() > 0) ? new URL(getPostcards().get(0)) : null);
				resultsDetailsClon.updatePanel(getItemToShow(), getPostcards(), user.getUserName(), user.getPassword());
			}
			catch (Exception e)
			{
				// On failure the clone still shows the item and its postcards, as for no user.
				logger.info("Error getting the user to download the poscards... going on.");
				logger.debug(e);
				resultsDetailsClon.updatePanel(getItemToShow(), getPostcards());
			}
		}
		// The title embeds the item's OID from getItemId, for example "Detached details for item
		// 42".
		resultsDetailsClon.getViewProperties().setTitle(MessageFormat.format("Detached details for item {0}",getItemId()));
		resultsDetailsClon.getViewProperties().setAlwaysShowTitle(false);
		return resultsDetailsClon;
	}

	public JPanel createMetadataDetailsPanel() throws BuildingException
	{
		ResultBeanItem itemToShow = getItemToShow();
		JPanel metadataPanel = null;
		if (itemToShow instanceof MapTO)
		{
			metadataPanel = new MapView(((UIPla) getMainObject()), getItemToShow());
		}
		else if ((Object) itemToShow instanceof SourceTO)
		{
			metadataPanel = new SourceView(((UIPla) getMainObject()), getItemToShow());
		}
		else
			throw new BuildingException("unknown.product");
		return metadataPanel;
	}

	public String getItemId()
	{
		if (getItemToShow() instanceof MapTO)
		{
			return ((MapTO) getItemToShow()).getMapOid().toString();
		}
		else
		{
			return ((SourceTO) (Object) getItemToShow()).getSourceOid().toString();
		}
	}

	public void doShowWindowPostCard(String postCard)
	{
		((UIPla) getMainObject()).showPostcardView(postCard, getPostcards(), getItemToShow(), sendPostcard());
	}

	public void doShowPopuMenuPostCard(MouseEvent e, String postCard)
	{
		PostCardContextualMenu popupMenu = new PostCardContextualMenu(getMainObject(), getItemToShow(), postCard, sendPostcard());
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}
	
	private Boolean sendPostcard()
	{
		// Gives false only for maps and true for every other item; both postcard handlers receive
		// this flag.
		return !(getItemToShow() instanceof MapTO);
	}

}
