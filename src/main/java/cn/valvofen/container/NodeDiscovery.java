/*
 * Fetches every INodeExtension registered with the router and returns them sorted ascending by
 * their class's Order value; a null result becomes an empty list, so callers can always iterate.
 */
package cn.valvofen.container;

import cn.valvofen.container.compare.OrderObjectComparator;
import cn.valvofen.container.node.INodeExtension;

import com.sankuai.waimai.router.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NodeDiscovery {
    @SuppressWarnings("unchecked")
    public static List<INodeExtension> getAllNode() {
        List<INodeExtension> allRouter = Router.getAllServices(INodeExtension.class);

        if (allRouter == null) {
            allRouter = new ArrayList<INodeExtension>();
        }

        Collections.sort(allRouter, new OrderObjectComparator());

        return allRouter;
    }
}
