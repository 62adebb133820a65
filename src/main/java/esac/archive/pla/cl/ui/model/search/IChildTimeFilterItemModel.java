/*
 * Contract for a model that builds a query bean from a parent time-filter model and a privilege
 * value, and names its result tab.
 */
package esac.archive.pla.cl.ui.model.search;

import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.pla.cl.ui.model.TimeFilterItemModel;

public interface IChildTimeFilterItemModel {
    
	public QueryBean createQueryBeanAssociated(TimeFilterItemModel parentModel,
			Integer privilege) throws Exception;
	
	public String getNameResultTab();
}
