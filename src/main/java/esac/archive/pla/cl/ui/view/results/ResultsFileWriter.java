package esac.archive.pla.cl.ui.view.results;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.producerconsumer.AbstractConsumerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.pla.cl.ui.helper.PlaUtils;
import esac.archive.pla.common.entitymodel.PLAModel;
import esac.archive.pla.common.model.utils.ExtendedQueryBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Consumer of result pages that writes their rows, in page order, to a VOTable file (one string column per
 * exported item).
 */
class ResultsFileWriter extends AbstractConsumerManager<ResultBean> {

	private final File file;
	private PrintWriter out;
	private List<ScalarItem> columns;
	private Exception failure;

	/** A single consumer of the queue writing to the file. */
	ResultsFileWriter(IBlockingQueue<ResultBean> queue, File file) {
		super(queue, 1);
		this.file = file;
	}

	/** Writes one page; the first non-empty page fixes the columns and writes the header. */
	@Override
	protected synchronized void consume(ResultBean page) throws Exception {
		try {
			if (page == null || page.size() == 0) {
				return;
			}
			if (out == null) {
				columns = columns(page);
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
				writeHeader(out, columns);
			}
			writeRows(out, columns, page);
		} catch (Exception e) {
			failure = e;
			throw e;
		}
	}

	/** Closes the table and the file. */
	@Override
	protected synchronized void consumersFinished() {
		if (out == null) {
			return;
		}
		writeFooter(out);
		out.close();
		if (out.checkError() && failure == null) {
			failure = new IOException("Error writing " + file);
		}
	}

	/** Throws if writing failed or nothing was written. */
	synchronized void checkWritten() throws UIArchiveException {
		if (failure != null) {
			throw new UIArchiveException(failure, "unexpected.error");
		}
		if (out == null) {
			throw new UIArchiveException("empty.result");
		}
	}

	/** Writes the result as a complete VOTable file. */
	static void writeTable(File target, ResultBean result) throws IOException {
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(target), "UTF-8"));
		List<ScalarItem> items = columns(result);
		writeHeader(writer, items);
		writeRows(writer, items, result);
		writeFooter(writer);
		writer.close();
	}

	/** The exported columns as the tables show them: no oids, no internal entity name. */
	private static List<ScalarItem> columns(ResultBean page) {
		List<ScalarItem> columns = new ArrayList<ScalarItem>();
		for (ScalarItem item : PlaUtils.getScalarItemsToExport(page)) {
			if (!(item instanceof Attribute) || (!PlaUtils.isOidAttribute((Attribute) item) && !PLAModel.getInstance().SOURCE_LIST.SOURCES_ENTITY
					.equals(item))) {
				columns.add(item);
			}
		}
		return columns;
	}

	private static void writeHeader(PrintWriter writer, List<ScalarItem> items) {
		writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		writer.println("<VOTABLE version=\"1.2\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.2\">");
		writer.println("<RESOURCE><TABLE>");
		for (ScalarItem item : items) {
			String name = PLAModel.getInstance().SOURCE_LIST.NAME.equals(item) ? "SOURCE_LIST" : item instanceof Attribute ? ((Attribute) item)
					.getAttributeName() : String.valueOf(item);
			writer.println("<FIELD name=\"" + escape(name) + "\" datatype=\"char\" arraysize=\"*\"/>");
		}
		writer.println("<DATA><TABLEDATA>");
	}

	private static void writeRows(PrintWriter writer, List<ScalarItem> items, ResultBean page) {
		for (IResultBeanItem row : page.getResultBeanItems()) {
			StringBuilder line = new StringBuilder("<TR>");
			for (ScalarItem item : items) {
				Object value = row instanceof ResultBeanItem ? getValue((ResultBeanItem) row, item) : null;
				line.append("<TD>").append(escape(PlaUtils.getFormattedValue(item, value))).append("</TD>");
			}
			writer.println(line.append("</TR>"));
		}
	}

	private static void writeFooter(PrintWriter writer) {
		writer.println("</TABLEDATA></DATA>");
		writer.println("</TABLE></RESOURCE></VOTABLE>");
	}

	/**
	 * The value of the column: from the attribute map (by key or complete name), the row's ODs, else the bean getter of the TO or of
	 * its related TO (EVENT_TYPE.NAME: getEventType().getName()).
	 */
	static Object getValue(ResultBeanItem row, ScalarItem item) {
		Object value = row.getAttribute(item);
		if (value != null || !(item instanceof Attribute)) {
			return value;
		}
		Attribute attr = (Attribute) item;
		for (Object key : row.getAttributes().keySet()) {
			if (key instanceof Attribute && ((Attribute) key).getCompleteName().equals(attr.getCompleteName())) {
				return row.getAttributes().get(key);
			}
		}
		if (PLAModel.getInstance().OD.OD_NUMBER.equals(attr) && row.getAttribute(ExtendedQueryBean.ExtraDataType.ODS) != null) {
			return PlaUtils.getODAssociated(row);
		}
		value = get(row, attr.getAttributeName());
		return value != null ? value : get(get(row, attr.getEntityName()), attr.getAttributeName());
	}

	/** Calls the bean getter of a property named like a column (EVENT_TYPE: getEventType); null if there is none. */
	private static Object get(Object bean, String property) {
		StringBuilder getter = new StringBuilder("get");
		for (String part : property.toLowerCase().split("_")) {
			if (part.length() > 0) {
				getter.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			}
		}
		try {
			Method method = bean.getClass().getMethod(getter.toString());
			return method.invoke(bean);
		} catch (Exception e) {
			return null;
		}
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
