/*
 * A RecyclerView adapter used as a pager, with one page per service tab. setTabs decides which
 * tabs exist. Binding a page reloads the cached services, keeps the ones whose delivery flag
 * matches that tab, and shows them in a vertical list priced in the session's currency. The host
 * activity does two jobs: it is the context for loading, and it is the callback that
 * ServiceAdapter reports to.
 */
package pager

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.MobAppsApplication
import com.galnodor.databinding.ServicesListBinding
import com.galnodor.models.Service2
import com.galnodor.ui.adapter.ServiceAdapter
import com.galnodor.ui.adapter.ValueCallback

/**
 * One page per service tab (transport first, then delivery), each listing the cached services of
 * that tab; a tap on a service goes to the activity.
 */
class ServicesPagerAdapter<A>(private val activity: A) : RecyclerView.Adapter<ServicesPagerAdapter.PageHolder>()
        where A : Activity, A : ValueCallback<Service2> {

    /**
     * Each entry is the isDelivery value that one page filters by, false for transport and true
     * for delivery; a page's adapter position indexes this list.
     */
    private val tabs = ArrayList<Boolean>()

    class PageHolder(val binding: ServicesListBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The order is always transport, then delivery. With both flags false there are no pages, and
     * with only delivery that tab is page 0.
     */
    fun setTabs(hasTransportService: Boolean, hasDeliveryService: Boolean) {
        tabs.clear()
        if (hasTransportService) tabs.add(false)
        if (hasDeliveryService) tabs.add(true)
        // The list is rebuilt in place, so the whole pager must be told to rebind.
        notifyDataSetChanged()
    }

    override fun getItemCount() = tabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageHolder(ServicesListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Services are loaded again on every bind, so a page that is bound again reflects the
        // current cache.
        val services = Service2.loadServices(activity).filterTo(ArrayList()) { it.isDelivery() == tabs[position] }
        val currency = (activity.application as MobAppsApplication).sessionManager.countryConfig.currency
        // A new layout manager and adapter are set on every bind, because a recycled holder may
        // still carry the other tab's list.
        holder.binding.listServices.layoutManager = LinearLayoutManager(activity)
        holder.binding.listServices.adapter = ServiceAdapter(services, currency, activity)
    }
}
