/*
 * Builds the software search form: a file name field and a release selector bound to a
 * SoftwareSearchItemModel, plus a wiki button and a help icon. The release selector stays empty
 * until postAuthenticationUpdate receives a user with at least one release. invokeQuery turns the
 * model into a QueryBean sized by the main object's page size and runs it as the current user,
 * failing on an empty result. createResultViewAssociatedToQuery then wraps that result in a
 * software results view named after the model's result tab.
 */
package esac.archive.pla.cl.ui.view.component;

import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractSearchModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractValidatedView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ComponentFactory;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.pla.cl.ui.controller.UIPla;
import esac.archive.pla.cl.ui.helper.ActionHandler;
import esac.archive.pla.cl.ui.helper.ComboDataHandler;
import esac.archive.pla.cl.ui.helper.Constants;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.cl.ui.model.ResultViewSignature;
import esac.archive.pla.cl.ui.model.ResultWrapper;
import esac.archive.pla.cl.ui.model.search.SoftwareSearchItemModel;
import esac.archive.pla.cl.ui.view.IAuthorizedComponent;
import esac.archive.pla.cl.ui.view.PlaViewUtils;
import esac.archive.pla.cl.ui.view.results.ContainerResultsSoftwareView;
import esac.archive.pla.common.model.transferobjects.ReleaseTO;
import esac.archive.pla.common.model.transferobjects.controls.PlaUserTO;

import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Search panel for software files.
 */
public class SoftwareSearchPanelItem extends AbstractValidatedView implements
  IAuthorizedComponent {

  private static final long serialVersionUID = -6485011609876759332L;
  private static final Logger logger =
    Utils.getLogger(SoftwareSearchPanelItem.class);

  /* Auxiliary components */
  private JComboBox comboRelease;
  /**
   * Shown in place of the combo when the user has exactly one release.
   */
  private JLabel literalRelease;

  private static CellConstraints cc = new CellConstraints();

  /**
   * Constructor method
   */
  public SoftwareSearchPanelItem(final UIPla mainObject,
    final AbstractSearchModel model) {
    super(mainObject, "Software", model);
  }

  /**
   * Initializes the main component
   */
  public Component initViewComponent() {

    // Components are created first, and only then is the window configured and the model reset.
    final Component searchPanel = createMainPanel();

    configureComponents();

    return searchPanel;
  }

  /**
   * Creates the main panel
   */
  private Component createMainPanel() {

    final JPanel mainPanel = new JPanel();

    // The six columns are a growing left margin, right-aligned labels, a gap, 120dlu fields, a
    // growing column holding the wiki button in row 1 and the help icon in row 7, and a 2dlu right
    // margin.
    mainPanel.setLayout(new FormLayout(
      "2dlu:grow(.1f), right:min, 2dlu, 120dlu, 8dlu:grow, 2dlu",
      "25dlu, pref, 15dlu, pref, 10dlu, pref, 4dlu:grow, 2dlu"));

    // The combo and the label must exist before the layout below adds them.
    // postAuthenticationUpdate later fills them in place rather than replacing them.
    createCombos();

    // Filename -- FileId
    mainPanel.add(ComponentFactory.createLabel("Software file name"),
      cc.xy(2, 2));
    mainPanel.add(
      ComponentFactory.createTextField(getAttributeValue("fileId")),
      cc.xy(4, 2));

    // Release: combo and literal share the cell, only one is visible
    mainPanel.add(ComponentFactory.createLabel("Release"),
      cc.xy(2, 4));
    mainPanel.add(this.comboRelease, cc.xy(4, 4));
    // Until postAuthenticationUpdate runs, both components are added with default visibility, but
    // the label is empty and the combo has no items.
    mainPanel.add(this.literalRelease, cc.xy(4, 4));

    // Wiki documentation!
    mainPanel.add(
      PlaViewUtils
        .createWikiButton(
          getCastedMainObject(),
          "http://www.sciops.esa.int/wikiSI/planckpla/index.php?instance=Planck_Public_PLA&title=Software_utilities",
          Boolean.valueOf(true), Boolean.valueOf(false)),
      cc.xy(5, 1, "right, top"));

    // Help icon
    mainPanel.add(
      PlaViewUtils.createHelpIcon("software.softwareSearchOverview"),
      cc.xy(5, 7, "right, bottom"));

    return mainPanel;
  }

  /**
   * Initialize all the panel components
   */
  private void configureComponents() {
    // The search panel can be neither undocked nor minimized.
    this.getWindowProperties().setUndockEnabled(false);
    this.getWindowProperties().setMinimizeEnabled(false);

    // Reset runs after the fields have been bound to the model's attributes.
    reset();
  }

  /**
   * Get the casted main object instance
   */
  public UIPla getCastedMainObject() {
    return (UIPla) super.getMainObject();
  }

  /**
   * Initialize combos
   */
  private void createCombos() {
    this.comboRelease = new JComboBox();
    this.literalRelease = new JLabel("");
  }

  /**
   * Resets the underlying model.
   */
  @Override
  public void reset() {
    getCastedModel().reset();
  }

  public SoftwareSearchItemModel getCastedModel() {
    return (SoftwareSearchItemModel) super.getModel();
  }

  /**
   * Set the information of the user to a component <br>
   * Component dependent method
   */
  public void postAuthenticationUpdate(final PlaUserTO user) {

    // A null user, or one with no releases, leaves the combo and the label unchanged.
    if (!isAuthorized(user)) {
      return;
    }

    final List<ReleaseTO> releases = user.getReleases();

    // The combo lists the user's releases plus the entry that PlaUtils.addAllValueToArrayBottom
    // appends at the bottom. Its selection is bound to the model's release attribute.
    this.comboRelease.setModel(new ComboBoxAdapter(new SelectionInList(
      PlaUtils.addAllValueToArrayBottom(releases.toArray()),
      getAttributeValue("release"))));
    this.comboRelease.setRenderer(ComboDataHandler.getInstance().new ReleaseComboRenderer());
    // Index 0 is the first release in the user's list.
    this.comboRelease.setSelectedIndex(0);

    // Example: with one release, the label shows that release's name in italics and the combo is
    // hidden. With three releases, the combo shows them plus the appended entry and the label is
    // hidden.
    this.literalRelease.setVisible(releases.size() == 1);
    this.comboRelease.setVisible(releases.size() > 1);

    if (releases.size() == 1) {
      this.literalRelease.setText(releases.get(0).getName());
      // OR-ing ITALIC into the current style keeps any bold style the font already has.
      this.literalRelease.setFont(this.literalRelease.getFont().deriveFont(
        this.literalRelease.getFont().getStyle() | Font.ITALIC));
      this.literalRelease.setForeground(Constants.ESA_COLOR_NEUTRAL_75BLACK);
    }

    // The model is reset after the combo has been rebound.
    reset();
  }

  /**
   * Check if the component is active for the given user according to its
   * authorization<br>
   * Component dependent method
   */
  public Boolean isAuthorized(final PlaUserTO user) {
    return user != null && user.getReleases().size() > 0;
  }

  @SuppressWarnings("unchecked")
  private QueryBean getPopulatedObject() throws Exception {
    // Both invokeQuery and createResultViewAssociatedToQuery call this, and each call asks the
    // model again using the main object's page size.
    return getCastedModel().createQueryBeanAssociated(
      getCastedMainObject().getPageSize());
  }

  public Object invokeQuery() throws UIArchiveException {
    ResultBean result = null;

    try {
      // Runs the query as the main object's current user.
      result =
        ActionHandler.doExecuteQuery(getPopulatedObject(), true, null,
          getCastedMainObject().getCurrentUser());

    } catch (final Exception e) {
      // Any failure while building or running the query is logged and rethrown as a
      // UIArchiveException with the unexpected.error key, keeping the cause.
      SoftwareSearchPanelItem.logger
        .error("[DocSearchView] Exception creating the query", e);
      throw new UIArchiveException(e, "unexpected.error");
    }

    // A null result and a result of size zero both raise empty.result, so callers only receive a
    // ResultBean that has entries.
    if ((result == null) || (result.size() == 0)) {
      throw new UIArchiveException("empty.result");
    } else {
      return result;
    }
  }

  public void createResultViewAssociatedToQuery(final Object inputResult) {

    // Expects the object returned by invokeQuery. Any other type fails this cast before the try
    // block is reached.
    final ResultBean result = (ResultBean) inputResult;

    final String nameResultTab = getCastedModel().getNameResultTab();

    // The model's tab name serves both as the key for the main object's results view id lookup and
    // as the signature's name.
    final ResultViewSignature signature =
      new ResultViewSignature(nameResultTab,
        new Long(getCastedMainObject().getResultsViewId(nameResultTab).longValue()));

    try {
      // The view receives a newly populated QueryBean together with the wrapped result, and
      // doPostQuery is then called on it.
      final ContainerResultsSoftwareView resultsView =
        new ContainerResultsSoftwareView(getCastedMainObject(), signature,
          getPopulatedObject(), new ResultWrapper(result));

      resultsView.doPostQuery();

    } catch (final Exception e) {
      // Failures while building or posting the results view are logged and reported through
      // PlaViewUtils.showError over the parent frame instead of being propagated.
      SoftwareSearchPanelItem.logger.error(
        "[createResultViewAssociatedToQuery] Exception ", e);
      PlaViewUtils.showError(
        new UIArchiveException("unexpected.error"), "Building results panel",
        getParentFrame());
    }
  }

}
