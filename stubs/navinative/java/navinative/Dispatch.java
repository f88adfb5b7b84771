// Stand-in for the navigation kernel: the table that hands each request to the handler of its
// class id. A class gets answered by adding one line below; its handler switches on the function id.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;

import com.rentatec.nk.impl.InterfaceId;

import java.io.IOException;

final class Dispatch {

	/** Answers function fn of the object self into out; false when the function is not known. */
	interface Handler<T> {
		boolean call(T self, int fn, Wire.In in, Wire.Out out) throws IOException;
	}

	@SuppressWarnings("unchecked")
	private static final Handler<Object>[] TABLE = new Handler[InterfaceId.values().length];

	static {
		put(IF_GLOBAL, Session.class, Session::global);
		put(IF_OBJECTARRAY, Wire.Array.class, Wire.Array::call);
		put(IF_NAVIKERNEL, Navi.class, Navi::kernel);
		put(IF_SETTINGS, Navi.class, Navi::settings);
		put(IF_PRODUCTINFORMATION, Navi.class, Navi::product);
		put(IF_DIAGNOSTICS, Navi.class, Navi::diagnostics);
		put(IF_AUDIOSYSTEM, Navi.class, Navi::audio);
		put(IF_DRAWINGENGINE, Drawing.class, Drawing::engine);
		put(IF_VIEWCONTROL, Drawing.class, Drawing::view);
		put(IF_AUTOMAPOPTIONS, Drawing.class, Drawing::autoMap);
		put(IF_DRAWINGOPTIONS, Drawing.class, Drawing::options);
		put(IF_POICATALOG, Pois.class, Pois::catalog);
		put(IF_POICATEGORY, Pois.Category.class, Pois.Category::call);
		put(IF_GPSRECEIVER, Receiver.class, Receiver::receiver);
		put(IF_DATABUFFER, Receiver.Buffer.class, Receiver.Buffer::call);
		put(IF_POSITION, Receiver.Fix.class, Receiver.Fix::call);
		put(IF_STREETSEGMENT, Places.Segment.class, Places.Segment::call);
		put(IF_SPEEDLIMIT, Places.Segment.class, Places.Segment::limit);
		put(IF_OBJECTITERATOR, Wire.Iterator.class, Wire.Iterator::call);
		put(IF_BACKGROUNDTASK, Task.class, Task::call);
		put(IF_LOCATIONSEARCHFACTORY, Search.class, Search::factory);
		put(IF_SEARCHNODE, Search.Node.class, Search.Node::call);
		put(IF_SEARCHRESULT, Search.Result.class, Search.Result::call);
		put(IF_SEARCHRESULTITEM, Search.Item.class, Search.Item::call);
		put(IF_CHARACTERSET, Search.Chars.class, Search.Chars::call);
		put(IF_LOCATION, Location.class, Location::call);
		put(IF_DRAWINGRESULT, Drawing.Result.class, Drawing.Result::call);
		put(IF_IMAGE, Picture.class, Picture::call);
		put(IF_BOUNDINGBOX, Box.class, Box::call);
		put(IF_TARGET, Targets.Target.class, Targets.Target::call);
		put(IF_TARGETLIST, Targets.TargetList.class, Targets.TargetList::call);
		put(IF_SERIALIZER, Targets.Serializer.class, Targets.Serializer::call);
		put(IF_ROUTECALCULATOR, Routing.Calculator.class, Routing.Calculator::call);
		put(IF_ROUTINGPROGRESS, Routing.Step.class, Routing.Step::call);
		put(IF_ROUTINGRESULT, Routing.Result.class, Routing.Result::call);
		put(IF_ROUTE, Routing.Route.class, Routing.Route::call);
		put(IF_ROUTEGUIDANCE, Guidance.class, Guidance::call);
		put(IF_ADVICECONTEXT, Guidance.Context.class, Guidance.Context::call);
		put(IF_ADVICE, Guidance.Advice.class, Guidance.Advice::call);
		put(IF_GUIDANCERESULT, Guidance.End.class, Guidance.End::call);
	}

	private Dispatch() {
	}

	static <T> void put(InterfaceId id, Class<T> type, Handler<T> handler) {
		TABLE[id.ordinal()] = (self, fn, in, out) -> handler.call(type.cast(self), fn, in, out);
	}

	static boolean call(int classId, Object self, int fn, Wire.In in, Wire.Out out) throws IOException {
		Handler<Object> handler = classId < TABLE.length ? TABLE[classId] : null;
		return handler != null && handler.call(self, fn, in, out);
	}
}
