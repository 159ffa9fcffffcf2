#!/usr/bin/env python3
"""Stand-in for the fleet company's server that the app talks to (data/remote/ExtraApi.kt and the
two signature pages ReportFragment opens), which cannot be had here.

It keeps drivers, dealers, vehicles, forms and reports in memory, seeded from a JSON file, and
computes every answer from that state and the request. Errors come as {"errorMessage": "..."},
as the real server sends them; an unknown path answers "Not Found".

    python3 stubs/fleet_server.py --port 8080 --data stubs/fleet_server.json

It listens on 127.0.0.1 only; type 127.0.0.1:8080 as the server URL in the app.
"""
import argparse
import json
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HOUR = 3600 * 1000
DRIVING_WINDOW = 14 * HOUR
REST_BEFORE_RESTART = 10 * HOUR


class Fleet:
    def __init__(self, data):
        self.lock = threading.Lock()
        now = int(time.time() * 1000)
        self.drivers = {d["pin"]: d for d in data["drivers"]}
        for d in self.drivers.values():
            d["shiftStart"] = now - int(d.pop("shiftStartHoursAgo", 0) * HOUR)
        self.dealers = {d["dealerId"]: d for d in data["dealers"]}
        self.forms = data["forms"]
        self.localized_strings = data["localizedStrings"]
        self.urls = data["urls"]
        self.reports = {r["id"]: r for r in data.get("reports", [])}
        self.signatures = {}
        self.photos = []

    def driver_json(self, d):
        return {
            "driverId": d["driverId"], "driverName": d["driverName"],
            "driverCurrentDealerName": self.dealers[d["currentDealerId"]]["dealerName"],
            "driverIsActive": True, "acceptedDisclaimer": True, "hasCompletedDVIR": False,
            "shiftStart": d["shiftStart"],
        }

    def eligibility(self, d):
        until = d["shiftStart"] + DRIVING_WINDOW
        now = int(time.time() * 1000)
        return {"eligible": now < until, "shiftStart": d["shiftStart"], "eligibleUntil": until,
                "restartTime": max(now, until) + REST_BEFORE_RESTART}

    def answer(self, method, path, query, form):
        pin = (query.get("pin") or [""])[0]
        driver = self.drivers.get(pin)
        if path not in ("/action/driver/android", "/action/driver/dvir"):
            return 404, "text/html", "<html><body><h1>Not Found</h1></body></html>"
        if driver is None:
            return 200, "application/json", {"errorMessage": "Could not find driver with PIN " + pin}
        if path == "/action/driver/android":
            if "login" in query:
                locations = [{"dealerId": i, "dealerName": self.dealers[i]["dealerName"]} for i in driver["dealerIds"]]
                return 200, "application/json", {"result": "true", "driver": self.driver_json(driver), "locations": locations}
            if "setDealer" in query:
                dealer_id = int(query["dealerId"][0]) if "dealerId" in query else None
                if dealer_id not in driver["dealerIds"]:
                    return 200, "application/json", {"errorMessage": "Driver is not at dealer %s" % dealer_id}
                driver["currentDealerId"] = dealer_id
                return 200, "application/json", {"vehicles": self.dealers[dealer_id]["vehicles"], "driver": self.driver_json(driver)}
            if "shouldCheckEligibility" in query:
                return 200, "application/json", {"checkEligibility": driver["checkEligibility"]}
        else:
            if "checkEligibility" in query:
                return 200, "application/json", self.eligibility(driver)
            if "getInspectionForms" in query:
                return 200, "application/json", dict(
                    forms=self.forms, localizedStrings=self.localized_strings, **self.urls)
            if "getMissingReports" in query:
                vehicle = int(query["vehicleId"][0])
                known = {int(i) for i in query.get("reportIds", [])}
                missing = [r for r in self.reports.values() if r["vehicleId"] == vehicle and r["id"] not in known]
                return 200, "application/json", {"forms": missing}
            if method == "POST" and "saveReport" in query:
                return self.save_report(driver, form)
            if method == "POST" and "savePhoto" in query:
                report_id = int(form["reportId"][0])
                if report_id not in self.reports:
                    return 200, "application/json", {"errorMessage": "No report %d for photo" % report_id}
                self.photos.append(dict(json.loads(form["json"][0]), reportId=report_id))
                return 200, "application/json", {}
            if method == "POST" and "signForRepairs" in query:
                ids = [int(i) for i in form.get("reportIds", [])]
                for report_id in ids:
                    report = self.reports.get(report_id)
                    if report is None:
                        return 200, "application/json", {"errorMessage": "No report %d to repair" % report_id}
                    report.update(technicianSigned=True, technicianName=form["signerName"][0],
                                  repairDate=int(form["timeStamp"][0]))
                    if "comments" in form:
                        report["repairComments"] = form["comments"][0]
                    self.signatures[(report_id, False)] = form["signature"][0]
                return 200, "application/json", {}
            for kind, driver_signature in (("driverSignature", True), ("repairSignature", False)):
                if kind in query:
                    report_id = int(query["reportId"][0])
                    image = self.signatures.get((report_id, driver_signature))
                    body = '<img src="data:image/jpeg;base64,%s"/>' % image.replace("\n", "") if image else "No signature"
                    return 200, "text/html", "<html><body>%s</body></html>" % body
        return 404, "text/html", "<html><body><h1>Not Found</h1></body></html>"

    def save_report(self, driver, form):
        try:
            report = json.loads(form["json"][0])
            for field in ("descriptionTag", "vehicleId", "date", "inspectionCategories"):
                if field not in report:
                    raise ValueError("missing " + field)
            if "signature" not in form:
                raise ValueError("missing signature")
        except (KeyError, ValueError) as e:
            return 200, "application/json", {"errorMessage": "Error saving report: %s" % e}
        new_id = max([0] + list(self.reports)) + 1
        report["id"] = new_id
        report.setdefault("driverName", driver["driverName"])
        self.reports[new_id] = report
        self.signatures[(new_id, True)] = form["signature"][0]
        return 200, "application/json", {"driverName": report["driverName"], "id": new_id}


def handler_for(fleet):
    class Handler(BaseHTTPRequestHandler):
        def handle_request(self, method):
            url = urlsplit(self.path)
            query = parse_qs(url.query, keep_blank_values=True)
            form = {}
            if method == "POST":
                length = int(self.headers.get("Content-Length", 0))
                form = parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
            with fleet.lock:
                status, kind, body = fleet.answer(method, url.path, query, form)
            data = (json.dumps(body) if kind == "application/json" else body).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", kind + "; charset=utf-8")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def do_GET(self):
            self.handle_request("GET")

        def do_POST(self):
            self.handle_request("POST")

    return Handler


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default="stubs/fleet_server.json")
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        fleet = Fleet(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), handler_for(fleet))
    print("Fleet server stand-in on 127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
