/*
 * Shows Baidu transit route options, one TransitRouteLine per row, with total distance, duration,
 * walking distance and the chain of vehicles. getView derives all four strings from the route on
 * each bind: it sums the distances of walking steps and joins the vehicle titles with dashes. The
 * two private helpers format distance in kilometres and duration in hours and minutes. addNewsItem
 * appends to the list passed in at construction.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.shop.preferential.R;

import java.util.List;

public class RouteListAdapter extends BaseAdapter {
    private Activity activity;
    private List<TransitRouteLine> transitRouteLines;
    public RouteListAdapter(Activity activity,List<TransitRouteLine> transitRouteLines){
        this.transitRouteLines=transitRouteLines;
        this.activity=activity;
    }

    public  int getCount(){
        return transitRouteLines.size();
    }

    public TransitRouteLine getItem(int i){
        return transitRouteLines.get(i);
    }

    public long getItemId(int i){
        return i;
    }

    public View getView(int i,View view,ViewGroup viewgroup){
        final ViewHolder viewHolder;
        final TransitRouteLine tl;
        if(view==null){
            viewHolder=new ViewHolder();
            view=activity.getLayoutInflater().inflate(R.layout.item_transit_route_list,null);
            viewHolder.tv_distance=(TextView)view.findViewById(R.id.tv_distance);
            viewHolder.tv_title=(TextView)view.findViewById(R.id.tv_title);
            viewHolder.tv_duration=(TextView)view.findViewById(R.id.tv_duration);
            viewHolder.tv_walkdistance=(TextView)view.findViewById(R.id.tv_walkdistance);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        String title="";
        tl=transitRouteLines.get(i);
        String distance=getDistanceString(tl.getDistance());
        String duration=getDurationString(tl.getDuration());
        // Walking is detected by the "步行" text anywhere in a step's instructions, not by step
        // type.
        List<TransitRouteLine.TransitStep> steps=tl.getAllStep();
        int walkdis=0;
        for(int j=0;j<steps.size();j++){
            if(steps.get(j).getInstructions().contains("步行")){
                walkdis+=steps.get(j).getDistance();
            }
        }
        String walkdistance="步行"+String.valueOf(walkdis)+"米";
        // Steps without vehicle info, such as walking legs, add nothing. Each vehicle title gets a
        // trailing dash unless it is the last step, so vehicles on steps 1 and 3 of 4 give "A-B-",
        // while steps 1 and 3 of 3 give "A-B".
        for(int j=0;j<steps.size();j++){
            if(steps.get(j).getVehicleInfo()!=null){
                String tem=steps.get(j).getVehicleInfo().getTitle();
                if(j==steps.size()-1){
                    title+=tem;
                }else{
                    title=title+tem+"-";
                }


            }

        }
        // drop the trailing separator left by a single vehicle
        String[] temp=title.split("-");
        // split drops trailing empty strings, so "A-" splits to one part and is trimmed to "A".
        if( temp.length==1 && title.endsWith("-")){
            title=title.substring(0,title.length()-1);
        }
        viewHolder.tv_distance.setText(distance);
        viewHolder.tv_duration.setText(duration);
        viewHolder.tv_title.setText(title);
        viewHolder.tv_walkdistance.setText(walkdistance);
        return view;
    }

    class ViewHolder{
        TextView tv_distance;
        TextView tv_title;
        TextView tv_duration;
        TextView tv_walkdistance;

    }
    /**
     * Converts metres to kilometre text: 1500 gives "1.5公里" and 1234 gives "1.234公里". 12345 gives
     * 12.345, which is longer than five characters and is cut to "12.3公里". The cut works on
     * characters and does not round.
     */
    private String getDistanceString(int distance)
    {
        double dis = distance / 1000.0;
        String disString = String.valueOf(dis);
        if (disString.toCharArray().length > 5) {
            disString = disString.substring(0, 4) + "公里";
        } else {
            disString = disString + "公里";
        }
        return disString;
    }
    /**
     * Converts seconds to hours and minutes, dropping leftover seconds: 3725 gives 1 hour and
     * (3725-3600)/60 = 2 minutes, so "1小时2分钟".
     */
    private String getDurationString(int duration){
        int hours=duration/3600;
        int minus=(duration-hours*3600)/60;
        return hours+"小时"+minus+"分钟";
    }


    public void addNewsItem(List<TransitRouteLine> items) {
        this.transitRouteLines.addAll(items);
    }
}
