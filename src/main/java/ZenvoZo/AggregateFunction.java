/*
 * Computes an aggregate from the collected values of one group, dispatching on the function name.
 * MIN and MAX compare values through ValueConverter, and MEDIAN sorts the values as doubles. SUM
 * and AVG add exactly in BigDecimal and pick the result type from the operand types.
 */
package ZenvoZo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** COUNT, SUM, AVG, MEDIAN, MIN and MAX over the non-null values of a group (distinct ones for DISTINCT). */
final class AggregateFunction extends AbstractAggregateFunction {
	AggregateFunction(String name, boolean distinct) {
		super(name, -99, distinct);
	}

	@Override
	public Object evaluate(Object[] values) throws Exception {
		String name = getName();
		if (name.equals("COUNT")) return values.length;
		// Every function except COUNT yields null for an empty group.
		if (values.length == 0) return null;
		if (name.equals("MIN") || name.equals("MAX")) {
			Object best = values[0];
			for (Object v : values) {
				int c = ValueConverter.compare(v, best);
				if (name.equals("MIN") ? c < 0 : c > 0) best = v;
			}
			return best;
		}
		List<Number> nums = new ArrayList<>();
		boolean integral = true, decimal = false;
		for (Object v : values) {
			Number n = ValueConverter.toNumber(v);
			integral &= n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
			decimal |= n instanceof BigDecimal;
			nums.add(n);
		}
		if (name.equals("MEDIAN")) {
			double[] d = new double[nums.size()];
			for (int i = 0; i < d.length; i++) d[i] = nums.get(i).doubleValue();
			Arrays.sort(d);
			// An even count averages the middle pair, so 1, 3, 4, 8 gives 3.5.
			return d.length % 2 == 1 ? d[d.length / 2] : (d[d.length / 2 - 1] + d[d.length / 2]) / 2;
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (Number n : nums) sum = sum.add(n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString()));
		if (name.equals("AVG")) return decimal ? sum.divide(BigDecimal.valueOf(nums.size()), java.math.MathContext.DECIMAL64) : sum.doubleValue() / nums.size();
		// All-integral sums come back as Long, and longValueExact throws when the total leaves the
		// long range.
		return integral ? (Object) sum.longValueExact() : decimal ? sum : (Object) sum.doubleValue();
	}
}
