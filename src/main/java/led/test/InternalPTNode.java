/*
 * Renders a single P point child and a list of Point children as text such as "(1,2);(3,4)".
 * getPoint builds the P child from the source node on first use, and getPoints evaluates the Point
 * list on first use. produce, findChild and getChildren all go through these two getters, so they
 * share the same cached scopes.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.core.TypedList;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Scope of InternalPTTest; lists its P point and Point children as "(x,y);(x,y)...".
 */
public class InternalPTNode extends GenerateScope implements Evaluable
{
	private PointNode point; 
	private TypedList<PointNode> points; 
	
	public InternalPTNode(ProfileType type, LedData sourceNode, Scope parentNode) {
		super(type, sourceNode, parentNode);
	}
	
	private void appendPoint(StringBuilder sb, PointNode point)
	{
		sb.append("(");
		sb.append(point.xValue());
		sb.append(",");
		sb.append(point.yValue());
		sb.append(")");
	}

	@Override
	public Selection findChild(String label)
	{
		Selection sel; 
		if ("P".equals(label))
		{
			sel = new SimpleSelection(getPoint(), false); 
		}
		else if ("Point".equals(label))
		{
			ArrayList<Object> result = new ArrayList<Object>(); 
			for (PointNode pc : getPoints())
			{
				result.add(pc); 
			}
			sel = new SimpleSelection(result, true); 
		}
		else 
		{
			sel = SimpleSelection.empty();
		}
		return sel; 
	}
	
	@Override
	public LedData produce() 
	{
		StringBuilder sb = new StringBuilder(); 
		// Without a P child the text starts with the separator, so a single Point gives ";(3,4)".
		if (getPoint() != null)
		{
			appendPoint(sb, getPoint());
		}
		for (PointNode p : getPoints())
		{
			sb.append(";");
			appendPoint(sb, p);
		}
		return LedData.wrap(sb.toString());
	}

	public PointNode getPoint()
	{
		if (point == null)
		{
			// An absent P is not cached, so each call looks it up again and returns null.
			LedData nonGen = getSourceNode().getFirst("P");
			if (nonGen.isEmpty())
			{
				return null; 
			}
			// A type given in t gets "led." prepended, so t="test.Point" names led.test.Point; the
			// created scope must be a PointNode or the cast fails.
			String type = nonGen.getStringValue("t");
			if (type == null)
			{
				type = "led.test.Point";
			}
			else type = "led" + '.' + type;
			point = (PointNode)ProfileRegistry.getInstance().instantiateType(type, nonGen, this);
		}
		return point;
	}

	public TypedList<PointNode> getPoints()
	{
		if (points == null)
		{
			ArrayList<PointNode> resultFilter = IoUtils.cast(evalList("led.test.Point", "Point"));
			points = new TypedList<PointNode>(resultFilter);
		}
		return points;
	}

	@Override
	public List<Object> getChildren()
	{
		ArrayList<Object> result = new ArrayList<Object>(); 
		if (getPoint() != null)
		{
			result.add(getPoint()); 
		}
		for (PointNode pc : getPoints())
		{
			result.add(pc); 
		}

		return result; 
	}

}
