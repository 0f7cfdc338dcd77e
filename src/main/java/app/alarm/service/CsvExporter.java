/*
 * Builds one chunk of CSV text for a session export and returns it as UTF-8 bytes. invoke receives
 * the starting row number, the set of parameter types to export, and the rows. A header is written
 * only for the chunk that starts at row 0, and an empty row collection yields an empty array. Each
 * row writes five leading fields, then one value per selected sample, padding with "--" wherever
 * the row lacks an available parameter so the columns line up. Formatters are cached in
 * columnCache, which the caller supplies and may share across chunks.
 */
package app.alarm.service;

import android.app.Application;

import com.dalvono.merlin.DalvonoMerlinApplication;
import com.dalvono.merlin.consumer.R;

import app.data.ParameterType;
import app.functions.TernaryFunction;
import app.model.card.SessionInfo;
import app.model.card.VitalParameter;
import kotlin.text.Charsets;

import kotlin.collections.CollectionsKt;

import format.ValueFormatter;

import formatters.FormatterFactory;

import kotlin.jvm.internal.Lambda;

import common.Sample;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class CsvExporter extends Lambda implements TernaryFunction {
	public final int sessionId;
	public final HashMap<String, ValueFormatter> columnCache;

	@Override
	public Object invoke(Object o, Object o1, Object o2) {
		long startRow = ((Number) o).longValue();
		Set params = (Set) o1;
		Collection rows = (Collection) o2;
		TrendDataStore.LOGGER.debug("Writing Session " + this.sessionId + ' ' + startRow);
		int paramIndex = 0;
		Application application = DalvonoMerlinApplication.getInstance();
		TrendDataStore.LOGGER.debug("Number of rows = " + rows.size());
		StringBuilder charBuilder = new StringBuilder();
		if (!rows.isEmpty()) {
			if (startRow == 0L) {
				charBuilder.append(application.getString(R.string.session));
				charBuilder.append(",");
				charBuilder.append(application.getString(R.string.index));
				charBuilder.append(",");
				charBuilder.append(application.getString(R.string.timeStamp));
				charBuilder.append(",");
				charBuilder.append(application.getString(R.string.date));
				charBuilder.append(",");
				charBuilder.append(application.getString(R.string.time));
				// Header columns follow the order of VitalParameter.sortedValues and keep only the
				// types found in params.
				Iterator iterator = VitalParameter.sortedValues.iterator();

				while (iterator.hasNext()) {
					VitalParameter p = (VitalParameter) iterator.next();
					ParameterType parameterType = (p).parameterId;
					if (params.contains(parameterType)) {
						charBuilder.append(",");
						int  stringRes;
						// Labels are picked by ParameterType ordinal; any ordinal not listed gets
						// the empty string, which leaves a blank column name.
						switch (parameterType.ordinal()) {
							case 1:
								stringRes = R.string.csv_column_02_saturation;
								break;
							case 2:
								stringRes = R.string.csv_column_pulse_rate;
								break;
							case 3:
								stringRes = R.string.csv_column_perfusion_index;
								break;
							case 10:
								stringRes = R.string.csv_column_pleth_variability;
								break;
							case 13:
								stringRes = R.string.csv_column_respiration_rate;
								break;
							case 1828:
								stringRes = R.string.csv_column_pulse_rate_variability;
								break;
							default:
								stringRes = R.string.empty;
						}

						String label = application.getString(stringRes);
						// Encoding to UTF-8 and decoding with the same charset returns the same
						// text.
						byte[] labelBytes = label.getBytes(Charsets.UTF_8);
						Charset charset = StandardCharsets.UTF_8;
						charBuilder.append(new String(labelBytes, charset));
					}
				}

				charBuilder.append("\n");
			}

			for (Object row : rows) {
				SessionInfo it = (SessionInfo) row;
				charBuilder.append(it.type + "," + it.startTime + "," + it.endTime + "," + it.name + "," + it.notes);
				// Rows that lack some of the available parameters get "--" placeholders
				boolean missingTailValues = (it).availableParams.size() != (it).selections.size();
				// paramIndex is the position in availableParams and restarts at 0 for each row.
				paramIndex = 0;

				for (Object element : (it).selections) {
					Sample sample = (Sample) element;
					if (missingTailValues) {
						ParameterType p = (ParameterType) (sample).id;

						// Writes "--" for each available parameter that comes before the sample's
						// own type. Example: with availableParams [A, B, C] and selections [A, C],
						// A matches at 0 and paramIndex becomes 1; for C, B differs, so ",--" is
						// written and paramIndex becomes 2, where C matches.
						for(ParameterType current = (ParameterType) (it).availableParams.get(paramIndex); p != current; current = (ParameterType) (it).availableParams.get(paramIndex)) {
							charBuilder.append(",--");
							++paramIndex;
							if (paramIndex >= (it).availableParams.size()) {
								break;
							}
						}
					}

					// The key joins the type name and its export digits, so each type reuses one
					// formatter across rows and chunks.
					String key = ((ParameterType) (sample).id).name() + "_" + ((ParameterType) (sample).id).exportDigits;
					ValueFormatter format = this.columnCache.get(key);
					if (format == null) {
						ParameterType id = (ParameterType) (sample).id;
						format = FormatterFactory.create(id, id.exportDigits, false);
						this.columnCache.put(key, format);
					}

					String value = format.format(((ParameterType) (sample).id).unit, ((Number) (sample).value).floatValue());
					// An invalid sample prints "--" in place of its value, although the value has
					// already been formatted.
					if (!((Boolean) (sample).valid)) {
						value = "--";
					}

					charBuilder.append("," + value);
					if (missingTailValues) {
						++paramIndex;
					}
				}

				// Pads the columns after the last selected type: with selections [A] and
				// availableParams [A, B, C], two ",--" follow A's value.
				if (missingTailValues) {
					ParameterType last = (ParameterType) ((Sample) CollectionsKt.last((it).selections)).id;
					boolean lastFound = false;

					for (Object t : (it).availableParams) {
						ParameterType tail = (ParameterType) t;
						if (tail == last) {
							lastFound = true;
						}

						if (lastFound && tail != last) {
							charBuilder.append(",--");
						}
					}
				}

				charBuilder.append("\n");
			}
		}

		String result = charBuilder.toString();
		return result.getBytes(Charsets.UTF_8);
	}

	/**
	 * columnCache is kept by reference, so formatters added here stay available to later calls
	 * that share the map.
	 */
	public CsvExporter(int sessionId, HashMap<String, ValueFormatter> columnCache) {
		super(3);
		this.sessionId = sessionId;
		this.columnCache = columnCache;
	}
}
